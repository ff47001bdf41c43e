package app.baselink;

import app.Callback;

/**
 * Registered on the link's candidate event. It forwards each local candidate to raiseLinkCandidate and drops exceptions.
 */
class LinkInitListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkInitListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(Document e) {
        try {
            conference.raiseLinkCandidate(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((Document)e);
    }

}
