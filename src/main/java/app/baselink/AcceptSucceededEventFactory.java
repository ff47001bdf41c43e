package app.baselink;

import app.InstanceFactory;

/**
 * InstanceFactory that returns MessageCodec.createOfferAnswerEvent's object, or null if that call
 * throws.
 */
final class AcceptSucceededEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerEvent();
        } catch (Exception e) {
            return null;
        }
    }
}
