/*
 * Mutable holder for an outgoing offer or answer, the peer ID it is sent to, and an untyped peer
 * state; every field starts null.
 */
package app.baselink;

/**
 * An offer or answer to send to a peer.
 */
public class OfferAnswerRequest {

    private SessionDescription offerAnswer;

    private String peerId;

    /**
     * Typed as Object, so a reader must cast it back to the type the caller stored.
     */
    private Object peerState;

    public SessionDescription getOfferAnswer() {
        return offerAnswer;
    }

    public void setOfferAnswer(SessionDescription value) {
        offerAnswer = value;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String value) {
        peerId = value;
    }

    public Object getPeerState() {
        return peerState;
    }

    public void setPeerState(Object value) {
        peerState = value;
    }
}
