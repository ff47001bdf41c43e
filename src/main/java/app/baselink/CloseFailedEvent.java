/*
 * A DocumentBase that carries a reason string, which stays null until it is set.
 */
package app.baselink;

public class CloseFailedEvent extends DocumentBase {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }
}
