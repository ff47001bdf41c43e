/*
 * Instance factory that builds a new offer/answer update through MessageCodec and returns null if
 * building it throws.
 */
package app.baselink;

import app.InstanceFactory;

final class OfferAnswerEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createOfferAnswerUpdate();
        } catch (Exception e) {
            return null;
        }
    }
}
