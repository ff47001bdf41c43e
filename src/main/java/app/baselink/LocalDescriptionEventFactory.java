/*
 * Instance factory that returns MessageCodec.createOfferAnswerRelay() and turns any exception into
 * a null result.
 */
package app.baselink;

import app.InstanceFactory;

final class LocalDescriptionEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerRelay();
        } catch (Exception e) {
            return null;
        }
    }
}
