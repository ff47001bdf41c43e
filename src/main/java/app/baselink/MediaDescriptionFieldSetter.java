/*
 * Property setter that casts the target to MediaDescription and passes the key and value to
 * MessageCodec.applyMediaDescriptionField. Exceptions from that call are dropped.
 */
package app.baselink;

import app.PropertySetter;

final class MediaDescriptionFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        MediaDescription obj = (MediaDescription)target;
        try {
            MessageCodec.applyMediaDescriptionField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
