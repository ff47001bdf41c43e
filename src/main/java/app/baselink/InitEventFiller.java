/*
 * Writes an InitEvent's fields into a map through MessageCodec and swallows any exception the
 * codec throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class InitEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        // The cast precedes the try, so a source of the wrong type still throws.
        InitEvent obj = (InitEvent)source;
        try {
            MessageCodec.fillInitiatorMessageMap(obj, map);
        } catch (Exception e) {
        }
    }
}
