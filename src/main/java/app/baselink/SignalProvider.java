package app.baselink;

import app.Callback;
import app.ListenerUtil;

/**
 * Carries offers, answers and candidates between peers. An implementation sends with its own
 * transport and, when an offer or answer arrives, raises a receive event with the sender's peer
 * ID. A received candidate goes to Conference.addCandidate(candidate, senderPeerId).
 */
public abstract class SignalProvider {

    private Callback onReceiveOfferAnswer;

    private Callback onOfferAnswerReceived;

    public abstract void sendOfferAnswer(OfferAnswerRequest request);

    public abstract void sendCandidate(CandidateRequest request);

    /**
     * Adds a handler for an offer or answer received with peer data.
     */
    public void addOnReceiveOfferAnswer(Callback value) {
        onReceiveOfferAnswer = (Callback)ListenerUtil.add(onReceiveOfferAnswer, value);
    }

    public void removeOnReceiveOfferAnswer(Callback value) {
        onReceiveOfferAnswer = (Callback)ListenerUtil.remove(onReceiveOfferAnswer, value);
    }

    /**
     * Adds a handler for an offer or answer received without peer data.
     */
    public void addOnOfferAnswerReceived(Callback value) {
        onOfferAnswerReceived = (Callback)ListenerUtil.add(onOfferAnswerReceived, value);
    }

    public void removeOnOfferAnswerReceived(Callback value) {
        onOfferAnswerReceived = (Callback)ListenerUtil.remove(onOfferAnswerReceived, value);
    }

    /**
     * Raises the receive event for an offer or answer from peerId, with the peer's data.
     */
    protected void raiseReceiveOfferAnswer(SessionDescription offerAnswer, String peerId, Object peerData) {
        Callback callback = onReceiveOfferAnswer;
        if (callback != null) {
            callback.invoke(new ReceiveOfferAnswerEvent(offerAnswer, peerId, peerData));
        }
    }

    /**
     * Raises the receive event for an offer or answer from peerId.
     */
    protected void raiseOfferAnswerReceived(SessionDescription offerAnswer, String peerId) {
        Callback callback = onOfferAnswerReceived;
        if (callback != null) {
            callback.invoke(new OfferAnswerReceivedEvent(offerAnswer, peerId));
        }
    }
}
