package app.baselink;

import java.util.HashMap;

/**
 * A TURN CreatePermission for a peer. The success handler gets a PermissionSuccessEvent and the failure
 * handler a PermissionFailureEvent, each carrying the attributes set here.
 */
class CreatePermissionRequest {
    private Candidate2 peer;
    private app.Callback timeoutHandler;
    private app.Callback failureHandler;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public CreatePermissionRequest(Candidate2 peer) {
        this.peer = peer;
    }

    public Candidate2 getPeer() {
        return peer;
    }

    public app.Callback getTimeoutHandler() {
        return timeoutHandler;
    }

    public void setTimeoutHandler(app.Callback value) {
        timeoutHandler = value;
    }

    public app.Callback getFailureHandler() {
        return failureHandler;
    }

    public void setFailureHandler(app.Callback value) {
        failureHandler = value;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
