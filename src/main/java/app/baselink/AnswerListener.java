/*
 * Adapter registered on the signal provider's offer-answer-received event: invoke casts the
 * payload to OfferAnswerReceivedEvent and passes it to Conference.onOfferAnswer, which handles it
 * without peer data; any exception thrown is dropped.
 */
package app.baselink;

import app.Callback;

class AnswerListener extends Callback {

    final Conference conference;

    final Conference outer;

    AnswerListener(Conference conference, Conference source) {
        super();
        this.outer = conference;
        this.conference = source;
    }

    public void handle(OfferAnswerReceivedEvent offerAnswerEvent) {
        try {
            conference.onOfferAnswer(offerAnswerEvent);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object offerAnswerEvent) {
        handle ((OfferAnswerReceivedEvent)offerAnswerEvent);
    }

}
