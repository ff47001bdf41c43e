package app.baselink;

/**
 * DocumentBase subclass holding one SessionDescription, with a setter that stores any value, null
 * included.
 */
public class AcceptFailedEvent extends DocumentBase {
    private SessionDescription offerAnswer;

    public SessionDescription getOfferAnswer() {
        return offerAnswer;
    }

    public void setOfferAnswer(SessionDescription value) {
        offerAnswer = value;
    }
}
