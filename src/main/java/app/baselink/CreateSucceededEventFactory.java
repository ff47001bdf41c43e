/*
 * Creates an instance through MessageCodec.createHeartbeat(), returning null instead of throwing
 * when that call fails.
 */
package app.baselink;

import app.InstanceFactory;

final class CreateSucceededEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createHeartbeat();
        } catch (Exception e) {
            return null;
        }
    }
}
