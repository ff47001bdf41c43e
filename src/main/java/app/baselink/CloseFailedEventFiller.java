/*
 * Copies a CloseFailedEvent's fields into the given map through MessageCodec, silently dropping
 * any Exception that the copy throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CloseFailedEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        // The cast is outside the try, so a source that is not a CloseFailedEvent throws
        // ClassCastException.
        CloseFailedEvent obj = (CloseFailedEvent)source;
        try {
            MessageCodec.fillErrorResponseMap(obj, map);
        } catch (Exception e) {
        }
    }
}
