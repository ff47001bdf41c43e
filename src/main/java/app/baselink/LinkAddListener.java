package app.baselink;

import app.Callback;

/**
 * Registered on the link's SCTP receive event. It forwards to raiseLinkReceiveSctp and drops exceptions.
 */
class LinkAddListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkAddListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(ReceiveSctpEvent e) {
        try {
            conference.raiseLinkReceiveSctp(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((ReceiveSctpEvent)e);
    }

}
