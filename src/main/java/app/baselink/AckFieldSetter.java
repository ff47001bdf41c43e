package app.baselink;

import app.PropertySetter;

/**
 * PropertySetter for Ack that hands one member to MessageCodec.applyAckField and drops any
 * Exception; a wrong target type throws ClassCastException.
 */
final class AckFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        Ack obj = (Ack)target;
        try {
            MessageCodec.applyAckField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
