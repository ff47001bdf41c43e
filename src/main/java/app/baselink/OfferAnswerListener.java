/*
 * Adapter registered on the signal provider's receive-offer-answer event: invoke casts the payload
 * to ReceiveOfferAnswerEvent and passes it to Conference.onOfferAnswerReceived, which keeps the
 * sender's peer data; any exception thrown is dropped.
 */
package app.baselink;

import app.Callback;

class OfferAnswerListener extends Callback {

    final Conference conference;

    final Conference outer;

    OfferAnswerListener(Conference conference, Conference source) {
        super();
        this.outer = conference;
        this.conference = source;
    }

    public void handle(ReceiveOfferAnswerEvent offerAnswerEvent) {
        try {
            conference.onOfferAnswerReceived(offerAnswerEvent);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object offerAnswerEvent) {
        handle ((ReceiveOfferAnswerEvent)offerAnswerEvent);
    }

}
