/*
 * Copies a SessionDescription's fields into a map through MessageCodec. Codec exceptions are
 * dropped, while the cast before the try still throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class SessionDescriptionFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        SessionDescription obj = (SessionDescription)source;
        try {
            MessageCodec.fillSessionDescriptionMap(obj, map);
        } catch (Exception e) {
        }
    }
}
