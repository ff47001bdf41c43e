/*
 * Supplies a new initiator message from MessageCodec, or null when creating it throws.
 */
package app.baselink;

import app.InstanceFactory;

final class InitEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createInitiatorMessage();
        } catch (Exception e) {
            return null;
        }
    }
}
