package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

/**
 * ObjectMapWriter for AcceptCanceledEvent that has MessageCodec.fillOfferAnswerAckMap write its
 * members into the map, dropping any Exception that call throws.
 */
final class AcceptCanceledEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        AcceptCanceledEvent obj = (AcceptCanceledEvent)source;
        try {
            MessageCodec.fillOfferAnswerAckMap(obj, map);
        } catch (Exception e) {
        }
    }
}
