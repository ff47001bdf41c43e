/*
 * Creates an instance through MessageCodec.createConnectionState(), returning null instead of
 * throwing when that call fails.
 */
package app.baselink;

import app.InstanceFactory;

final class ConnectionStateFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createConnectionState();
        } catch (Exception e) {
            return null;
        }
    }
}
