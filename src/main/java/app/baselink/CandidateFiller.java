/*
 * Copies a Candidate's fields into the given map through MessageCodec, silently dropping any
 * Exception that the copy throws.
 */
package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class CandidateFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        // The cast is outside the try, so a source that is not a Candidate still throws
        // ClassCastException.
        Candidate obj = (Candidate)source;
        try {
            MessageCodec.fillIceCandidateMap(obj, map);
        } catch (Exception e) {
        }
    }
}
