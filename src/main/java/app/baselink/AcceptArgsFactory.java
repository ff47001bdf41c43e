/*
 * InstanceFactory that returns MessageCodec.createOfferAnswerRequest's object, or null if that
 * call throws.
 */
package app.baselink;

import app.InstanceFactory;

final class AcceptArgsFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerRequest();
        } catch (Exception e) {
            return null;
        }
    }
}
