package app.baselink;

/**
 * An offer or answer that arrived through the signal provider with the sender's peer data.
 */
public class ReceiveOfferAnswerEvent extends OfferAnswerReceivedEvent {

    private Object peerData;

    public ReceiveOfferAnswerEvent(SessionDescription offerAnswer, String peerId, Object peerData) {
        super(offerAnswer, peerId);
        this.peerData = peerData;
    }

    public Object getPeerData() {
        return peerData;
    }
}
