/*
 * Sets one named field of a CloseFailedEvent from a string through MessageCodec, silently dropping
 * any Exception that call throws.
 */
package app.baselink;

import app.PropertySetter;

final class CloseFailedEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        // The cast is outside the try, so a target that is not a CloseFailedEvent throws
        // ClassCastException.
        CloseFailedEvent obj = (CloseFailedEvent)target;
        try {
            MessageCodec.applyErrorResponseField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
