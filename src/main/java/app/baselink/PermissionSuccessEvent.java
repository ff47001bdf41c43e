package app.baselink;

/**
 * Holds just an IpEndpoint, null until setPeer is called.
 */
class PermissionSuccessEvent extends app.Base {
    public IpEndpoint getPeer() {
        return peer;
    }

    private IpEndpoint peer;

    public PermissionSuccessEvent() {
    }

    void setPeer(IpEndpoint value) {
        this.peer = value;
    }
}
