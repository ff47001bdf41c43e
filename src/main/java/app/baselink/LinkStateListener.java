package app.baselink;

import app.Callback;

/**
 * Registered on the link's RTCP receive event. It forwards to raiseLinkReceiveRtcp and drops exceptions.
 */
class LinkStateListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkStateListener(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(ReceiveRtcpEvent e) {
        try {
            conference.raiseLinkReceiveRtcp(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((ReceiveRtcpEvent)e);
    }

}
