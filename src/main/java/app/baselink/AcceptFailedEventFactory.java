package app.baselink;

import app.InstanceFactory;

/**
 * InstanceFactory that returns MessageCodec.createOfferAnswerResponse's object, or null if that
 * call throws.
 */
final class AcceptFailedEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerResponse();
        } catch (Exception e) {
            return null;
        }
    }
}
