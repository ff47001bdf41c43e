/*
 * A document with one flag that tells whether this side is the initiator.
 */
package app.baselink;

public class InitEvent extends DocumentBase {
    private boolean initiator;

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean value) {
        initiator = value;
    }
}
