/*
 * Casts the target to CreateFailedEvent outside the try, so a wrong type throws
 * ClassCastException, then applies the key and value through MessageCodec, swallowing any
 * exception.
 */
package app.baselink;

import app.PropertySetter;

final class CreateFailedEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        CreateFailedEvent obj = (CreateFailedEvent)target;
        try {
            MessageCodec.applyExceptionNoticeField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
