/*
 * Applies one key and string value to an InitEvent through MessageCodec and swallows any exception
 * the codec throws.
 */
package app.baselink;

import app.PropertySetter;

final class InitEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        // The cast sits outside the try, so a target that is not an InitEvent still throws
        // ClassCastException.
        InitEvent obj = (InitEvent)target;
        try {
            MessageCodec.applyInitiatorMessageField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
