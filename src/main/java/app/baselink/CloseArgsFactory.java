/*
 * Creates an instance through MessageCodec.createTermination and returns null instead when that
 * call throws an Exception.
 */
package app.baselink;

import app.InstanceFactory;

final class CloseArgsFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createTermination();
        } catch (Exception e) {
            return null;
        }
    }
}
