/*
 * Plain mutable record of why a link went down: a reason string plus independent boolean flags,
 * all false until set, with reason null until setReason is called.
 */
package app.baselink;

/**
 * A link went down: why, and which of the known causes applied.
 */
public class ConnectionState extends DocumentBase {
    private String reason;
    /**
     * Set separately from reason, and nothing ties this flag to whether reason is non-null.
     */
    private boolean reasonIsError;
    private boolean remote;
    private boolean timedOut;
    /**
     * No setter checks these flags against each other, so several causes can be true at once, or
     * none.
     */
    private boolean switchingRoles;
    private boolean deadStreamDetected;
    private boolean relayFailureDetected;
    private boolean newOfferReceived;

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public boolean isReasonIsError() {
        return reasonIsError;
    }

    public void setReasonIsError(boolean value) {
        reasonIsError = value;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean value) {
        remote = value;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean value) {
        timedOut = value;
    }

    public boolean isSwitchingRoles() {
        return switchingRoles;
    }

    public void setSwitchingRoles(boolean value) {
        switchingRoles = value;
    }

    public boolean isDeadStreamDetected() {
        return deadStreamDetected;
    }

    public void setDeadStreamDetected(boolean value) {
        deadStreamDetected = value;
    }

    public boolean isRelayFailureDetected() {
        return relayFailureDetected;
    }

    public void setRelayFailureDetected(boolean value) {
        relayFailureDetected = value;
    }

    public boolean isNewOfferReceived() {
        return newOfferReceived;
    }

    public void setNewOfferReceived(boolean value) {
        newOfferReceived = value;
    }
}
