/*
 * Returns whatever MessageCodec.createPing() produces, or null when that call throws.
 */
package app.baselink;

import app.InstanceFactory;

final class CreateArgsFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createPing();
        } catch (Exception e) {
            return null;
        }
    }
}
