package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

/**
 * ObjectMapWriter for Ack that has MessageCodec.fillAckMap write the object's members into the
 * map, dropping any Exception that call throws.
 */
final class AckFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        Ack obj = (Ack)source;
        try {
            MessageCodec.fillAckMap(obj, map);
        } catch (Exception e) {
        }
    }
}
