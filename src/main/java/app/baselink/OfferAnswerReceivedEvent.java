package app.baselink;

/**
 * An offer or answer that arrived through the signal provider, with the sender's peer ID.
 */
public class OfferAnswerReceivedEvent {

    private SessionDescription offerAnswer;

    private String peerId;

    public OfferAnswerReceivedEvent(SessionDescription offerAnswer, String peerId) {
        this.offerAnswer = offerAnswer;
        this.peerId = peerId;
    }

    public SessionDescription getOfferAnswer() {
        return offerAnswer;
    }

    public String getPeerId() {
        return peerId;
    }
}
