/*
 * Copies a CloseArgs's fields into the given map through MessageCodec, silently dropping any
 * Exception that the copy throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CloseArgsFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        // The cast is outside the try, so a source that is not a CloseArgs throws
        // ClassCastException.
        CloseArgs obj = (CloseArgs)source;
        try {
            MessageCodec.fillTerminationMap(obj, map);
        } catch (Exception e) {
        }
    }
}
