package app.baselink;

/**
 * DocumentBase subclass holding a MediaDescription array, stored and returned as the same
 * reference.
 */
public class Ack extends DocumentBase {
    private MediaDescription[] streams;

    public MediaDescription[] getStreams() {
        return streams;
    }

    public void setStreams(MediaDescription[] value) {
        streams = value;
    }
}
