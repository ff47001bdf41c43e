/*
 * Creates an instance through MessageCodec.createCodecFormat and returns null instead when that
 * call throws an Exception.
 */
package app.baselink;

import app.InstanceFactory;

final class CodecFormatFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createCodecFormat();
        } catch (Exception e) {
            return null;
        }
    }
}
