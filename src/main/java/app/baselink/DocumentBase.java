package app.baselink;

/**
 * What the link's events and results carry in common: the link and conference they come from,
 * the caller's state, an exception, and the context of the session they belong to.
 */
public class DocumentBase {
    private Link link;
    private Conference conference;
    private Object state;
    private Exception exception;
    private Object context;

    public LinkEventSource getLink() {
        return (LinkEventSource)link;
    }

    public void setLink(Link value) {
        link = value;
    }

    public Conference getConference() {
        return conference;
    }

    public void setConference(Conference value) {
        conference = value;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object value) {
        state = value;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception value) {
        exception = value;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object value) {
        context = value;
    }
}
