/*
 * Pairs an Exception with a peer IpEndpoint. Both fields are null until package code sets them
 * through the package-private setters.
 */
package app.baselink;

class PermissionFailureEvent extends app.Base {
    public Exception getError() {
        return error;
    }

    private Exception error;

    public IpEndpoint getPeer() {
        return peer;
    }

    private IpEndpoint peer;

    public PermissionFailureEvent() {
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setPeer(IpEndpoint value) {
        this.peer = value;
    }
}
