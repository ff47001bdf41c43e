/*
 * The CreateArgs cast happens outside the try and can throw; exceptions from
 * MessageCodec.fillPingMap are swallowed, leaving the map partly filled.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CreateArgsFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        CreateArgs obj = (CreateArgs)source;
        try {
            MessageCodec.fillPingMap(obj, map);
        } catch (Exception e) {
        }
    }
}
