package app.baselink;

import app.Callback;

/**
 * Failure handler for applying a remote description. It disconnects the peer through onAcceptFailed
 * and drops any exception thrown.
 */
class LinkDownListener extends Callback {

    final Conference conference;

    final Conference outer;

    LinkDownListener(Conference conference, Conference source) {
        super();
        this.outer = conference;
        this.conference = source;
    }

    public void handle(AcceptFailedEvent acceptFailedEvent) {
        try {
            conference.onAcceptFailed(acceptFailedEvent);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object acceptFailedEvent) {
        handle ((AcceptFailedEvent)acceptFailedEvent);
    }

}
