package app.baselink;

import app.Callback;

/**
 * The start callback given to link.initialize. It hands the started link to onLinkReady and drops exceptions.
 */
class LinkReadyHandler extends Callback {

    final Conference conference;

    final Conference outer;

    LinkReadyHandler(Conference conference, Conference source) {
        super();
        this.conference = conference;
        this.outer = source;
    }

    public void handle(LinkEventSource e) {
        try {
            conference.onLinkReady(e);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object e) {
        handle((LinkEventSource)e);
    }

}
