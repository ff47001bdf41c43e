/*
 * Casts the target to ConnectionState outside the try, so a wrong type throws ClassCastException,
 * then applies the key and value through MessageCodec and swallows any exception from that call.
 */
package app.baselink;

import app.PropertySetter;

final class ConnectionStateFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        ConnectionState obj = (ConnectionState)target;
        try {
            MessageCodec.applyConnectionStateField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
