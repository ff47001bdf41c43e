/*
 * Casts the target to OfferAnswerEvent outside the try, then has MessageCodec apply one key/value
 * pair; failures while applying are dropped.
 */
package app.baselink;

import app.PropertySetter;

final class OfferAnswerEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        OfferAnswerEvent obj = (OfferAnswerEvent)target;
        try {
            MessageCodec.applyOfferAnswerUpdateField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
