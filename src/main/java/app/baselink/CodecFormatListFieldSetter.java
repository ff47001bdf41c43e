package app.baselink;

import app.PropertySetter;

final class CodecFormatListFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        CodecFormat obj = (CodecFormat)target;
        try {
            MessageCodec.applyCodecFormatField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
