package app.baselink;

import java.util.HashMap;

/**
 * A TURN CreatePermission for a peer. The success handler gets a PermissionSuccessEvent and the failure
 * handler a PermissionFailureEvent, each carrying the attributes set here.
 */
class CreatePermissionRequest {
    private TransportCandidate peer;
    private app.Callback successHandler;
    private app.Callback failureHandler;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public CreatePermissionRequest(TransportCandidate peer) {
        this.peer = peer;
    }

    public TransportCandidate getPeer() {
        return peer;
    }

    public app.Callback getSuccessHandler() {
        return successHandler;
    }

    public void setSuccessHandler(app.Callback value) {
        successHandler = value;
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
