/*
 * Casts the source to CreateSucceededEvent outside the try, so a wrong type throws
 * ClassCastException, then has MessageCodec fill the map, swallowing any exception from that call.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CreateSucceededEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        CreateSucceededEvent obj = (CreateSucceededEvent)source;
        try {
            MessageCodec.fillHeartbeatMap(obj, map);
        } catch (Exception e) {
        }
    }
}
