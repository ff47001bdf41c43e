package app.baselink;

import app.Callback;

/**
 * Registered on the link's RTP receive event. It forwards to raiseLinkReceiveRtp and drops exceptions.
 */
class LinkRemoveListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkRemoveListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(ReceiveRtpEvent e) {
        try {
            conference.raiseLinkReceiveRtp(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((ReceiveRtpEvent)e);
    }

}
