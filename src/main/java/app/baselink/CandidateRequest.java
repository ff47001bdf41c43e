/*
 * A plain holder that pairs a Candidate with a peer id and an opaque peer state; each setter
 * stores its value as given, with no check.
 */
package app.baselink;

/**
 * A local candidate to send to a peer.
 */
public class CandidateRequest {

    private Candidate candidate;

    private String peerId;

    /**
     * This class keeps the value as a plain Object and never reads or interprets it.
     */
    private Object peerState;

    public Candidate getCandidate() {
        return candidate;
    }

    public void setCandidate(Candidate value) {
        candidate = value;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String value) {
        peerId = value;
    }

    public Object getPeerState() {
        return peerState;
    }

    public void setPeerState(Object value) {
        peerState = value;
    }
}
