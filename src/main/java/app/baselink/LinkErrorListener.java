package app.baselink;

import app.Callback;

/**
 * Registered on the link's down event. It forwards to raiseLinkDown and drops exceptions.
 */
class LinkErrorListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkErrorListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(ConnectionState e) {
        try {
            conference.raiseLinkDown(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((ConnectionState)e);
    }

}
