package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

/**
 * ObjectMapWriter for AcceptSucceededEvent that has MessageCodec.fillOfferAnswerEventMap write its
 * members into the map, dropping any Exception that call throws.
 */
final class AcceptSucceededEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        AcceptSucceededEvent obj = (AcceptSucceededEvent)source;
        try {
            MessageCodec.fillOfferAnswerEventMap(obj, map);
        } catch (Exception e) {
        }
    }
}
