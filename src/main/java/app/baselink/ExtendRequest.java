package app.baselink;

/**
 * A TURN CreatePermission sent again to extend the permission for a peer.
 */
class ExtendRequest extends RefreshRequest {
    private TransportCandidate peer;

    public ExtendRequest(TransportCandidate peer) {
        this.peer = peer;
    }

    public TransportCandidate getPeer() {
        return peer;
    }
}
