/*
 * Creates an instance through MessageCodec.createExceptionNotice(), returning null instead of
 * throwing when that call fails.
 */
package app.baselink;

import app.InstanceFactory;

final class CreateFailedEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createExceptionNotice();
        } catch (Exception e) {
            return null;
        }
    }
}
