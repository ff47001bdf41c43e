package app.baselink;

import app.InstanceFactory;

/**
 * InstanceFactory that returns MessageCodec.createOfferAnswerAck's object, or null if that call
 * throws.
 */
final class AcceptCanceledEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerAck();
        } catch (Exception e) {
            return null;
        }
    }
}
