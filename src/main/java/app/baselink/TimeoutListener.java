package app.baselink;

import app.Callback;

/**
 * Fired by a link's timer with the link as state. It forwards to onLinkTimeout and drops exceptions.
 */
class TimeoutListener extends Callback {

    final Conference conference;

    final Conference outer;

    TimeoutListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(Object e) {
        try {
            conference.onLinkTimeout(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle(e);
    }

}
