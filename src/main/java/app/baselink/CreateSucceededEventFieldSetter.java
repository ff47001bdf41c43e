/*
 * Casts the target to CreateSucceededEvent outside the try, so a wrong type throws
 * ClassCastException, then applies the key and value through MessageCodec, swallowing any
 * exception.
 */
package app.baselink;

import app.PropertySetter;

final class CreateSucceededEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        CreateSucceededEvent obj = (CreateSucceededEvent)target;
        try {
            MessageCodec.applyHeartbeatField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
