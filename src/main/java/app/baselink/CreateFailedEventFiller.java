/*
 * Casts the source to CreateFailedEvent outside the try, so a wrong type throws
 * ClassCastException, then has MessageCodec fill the map, swallowing any exception from that call.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CreateFailedEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        CreateFailedEvent obj = (CreateFailedEvent)source;
        try {
            MessageCodec.fillExceptionNoticeMap(obj, map);
        } catch (Exception e) {
        }
    }
}
