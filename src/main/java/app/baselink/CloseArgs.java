/*
 * Arguments for a close: an optional reason, an opaque caller state and a failure callback, each
 * null until it is set.
 */
package app.baselink;

public class CloseArgs {
    private String reason;
    private Object state;
    private app.Callback onFailed;

    public CloseArgs() {
    }

    /**
     * Sets only the reason; state and onFailed stay null.
     */
    public CloseArgs(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object value) {
        state = value;
    }

    public app.Callback getOnFailed() {
        return onFailed;
    }

    public void setOnFailed(app.Callback value) {
        onFailed = value;
    }
}
