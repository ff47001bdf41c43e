/*
 * Casts the source to OfferAnswerEvent outside the try, then has MessageCodec write its properties
 * into the map; failures while writing are dropped.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class OfferAnswerEventFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        OfferAnswerEvent obj = (OfferAnswerEvent)source;
        try {
            MessageCodec.fillOfferAnswerUpdateMap(obj, map);
        } catch (Exception e) {
        }
    }
}
