package app.baselink;

import app.Callback;

/**
 * Failure handler for creating an offer or answer. It disconnects the peer through onCreateFailed and
 * drops any exception thrown.
 */
class OfferAnswerFailedHandler extends Callback {

    final Conference conference;

    final Conference outer;

    OfferAnswerFailedHandler(Conference conference, Conference source) {
        super();
        this.outer = conference;
        this.conference = source;
    }

    public void handle(CreateFailedEvent createFailedEvent) {
        try {
            conference.onCreateFailed(createFailedEvent);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object createFailedEvent) {
        handle ((CreateFailedEvent)createFailedEvent);
    }

}
