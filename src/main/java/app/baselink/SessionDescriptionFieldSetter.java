/*
 * Sets one named field of a SessionDescription through MessageCodec. Codec exceptions are dropped,
 * but the cast before the try still throws.
 */
package app.baselink;

import app.PropertySetter;

final class SessionDescriptionFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        SessionDescription obj = (SessionDescription)target;
        try {
            MessageCodec.applySessionDescriptionField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
