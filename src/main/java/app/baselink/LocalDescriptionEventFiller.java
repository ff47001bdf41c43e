/*
 * Map writer that casts the source to LocalDescriptionEvent and lets
 * MessageCodec.fillOfferAnswerRelayMap write its fields into the map. Exceptions from that call
 * are dropped, but a failing cast still throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class LocalDescriptionEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        LocalDescriptionEvent obj = (LocalDescriptionEvent)source;
        try {
            MessageCodec.fillOfferAnswerRelayMap(obj, map);
        } catch (Exception e) {
        }
    }
}
