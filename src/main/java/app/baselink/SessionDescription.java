/*
 * Holds an SDP text, the sender's tie breaker and an offer flag. parse and encode hand the string
 * conversion to MessageCodec, so the text format is defined there, not here.
 */
package app.baselink;

/**
 * An offer or answer: its SDP text and the tie breaker of the link that made it.
 */
public class SessionDescription {
    private String sdpMessage;
    private String tieBreaker;
    private boolean offer;

    /**
     * Leaves both strings null and the flag false until they are set.
     */
    public SessionDescription() {
    }

    public String getSdpMessage() {
        return sdpMessage;
    }

    public void setSdpMessage(String value) {
        sdpMessage = value;
    }

    public String getTieBreaker() {
        return tieBreaker;
    }

    public void setTieBreaker(String value) {
        tieBreaker = value;
    }

    public boolean isOffer() {
        return offer;
    }

    public void setOffer(boolean value) {
        offer = value;
    }

    public static SessionDescription parse(String value) {
        return MessageCodec.parseSessionDescription(value);
    }

    public static String encode(SessionDescription value) {
        return MessageCodec.encodeSessionDescription(value);
    }
}
