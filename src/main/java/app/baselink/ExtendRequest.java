package app.baselink;

/**
 * A TURN CreatePermission sent again to extend the permission for a peer.
 */
class ExtendRequest extends RefreshRequest {
    private Candidate2 peer;

    public ExtendRequest(Candidate2 peer) {
        this.peer = peer;
    }

    public Candidate2 getPeer() {
        return peer;
    }
}
