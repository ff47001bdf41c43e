/*
 * Casts the source to ConnectionState outside the try, so a wrong type throws ClassCastException,
 * then has MessageCodec write its properties into the map, swallowing any exception from that
 * call.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class ConnectionStateFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        ConnectionState obj = (ConnectionState)source;
        try {
            MessageCodec.fillConnectionStateMap(obj, map);
        } catch (Exception e) {
        }
    }
}
