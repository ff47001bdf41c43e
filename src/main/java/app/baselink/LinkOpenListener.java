package app.baselink;

import app.Callback;

/**
 * Registered on the link's up event. It forwards to onLinkUp and drops exceptions.
 */
class LinkOpenListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkOpenListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(Ack e) {
        try {
            conference.onLinkUp(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((Ack)e);
    }

}
