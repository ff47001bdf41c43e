/*
 * The Document cast happens outside the try and can throw; exceptions from
 * MessageCodec.fillCandidateMessageMap are swallowed.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class DocumentFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        Document obj = (Document)source;
        try {
            MessageCodec.fillCandidateMessageMap(obj, map);
        } catch (Exception e) {
        }
    }
}
