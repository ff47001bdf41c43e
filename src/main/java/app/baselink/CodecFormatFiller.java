/*
 * Copies a CodecFormat's fields into the given map through MessageCodec, silently dropping any
 * Exception that the copy throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CodecFormatFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        // The cast is outside the try, so a source that is not a CodecFormat throws
        // ClassCastException.
        CodecFormat obj = (CodecFormat)source;
        try {
            MessageCodec.fillCodecFormatMap(obj, map);
        } catch (Exception e) {
        }
    }
}
