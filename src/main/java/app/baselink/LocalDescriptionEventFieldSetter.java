/*
 * Property setter that casts the target to LocalDescriptionEvent and passes the key and value to
 * MessageCodec.applyOfferAnswerRelayField. Exceptions from that call are dropped, but a failing
 * cast still throws.
 */
package app.baselink;

import app.PropertySetter;

final class LocalDescriptionEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        LocalDescriptionEvent obj = (LocalDescriptionEvent)target;
        try {
            MessageCodec.applyOfferAnswerRelayField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
