package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

/**
 * ObjectMapWriter for AcceptArgs that has MessageCodec.fillOfferAnswerRequestMap write the
 * object's members into the map, dropping any Exception.
 */
final class AcceptArgsFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        AcceptArgs obj = (AcceptArgs)source;
        try {
            MessageCodec.fillOfferAnswerRequestMap(obj, map);
        } catch (Exception e) {
        }
    }
}
