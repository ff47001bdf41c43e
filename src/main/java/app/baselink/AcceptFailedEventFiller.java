package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

/**
 * ObjectMapWriter for AcceptFailedEvent that has MessageCodec.fillOfferAnswerResponseMap write its
 * members into the map, dropping any Exception that call throws.
 */
final class AcceptFailedEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        AcceptFailedEvent obj = (AcceptFailedEvent)source;
        try {
            MessageCodec.fillOfferAnswerResponseMap(obj, map);
        } catch (Exception e) {
        }
    }
}
