package app.baselink;

import app.InstanceFactory;

/**
 * InstanceFactory that returns MessageCodec.createAck's object, or null if that call throws.
 */
final class AckFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createAck();
        } catch (Exception e) {
            return null;
        }
    }
}
