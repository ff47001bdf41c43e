/*
 * Sets one named field of a CloseArgs from a string through MessageCodec, silently dropping any
 * Exception that call throws.
 */
package app.baselink;

import app.PropertySetter;

final class CloseArgsFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        // The cast is outside the try, so a target that is not a CloseArgs throws
        // ClassCastException.
        CloseArgs obj = (CloseArgs)target;
        try {
            MessageCodec.applyTerminationField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
