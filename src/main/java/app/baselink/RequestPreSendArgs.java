package app.baselink;

/**
 * Given to a request's pre-send hook before each send; setting cancel stops the send.
 */
class RequestPreSendArgs extends RequestArgs {
    private boolean cancel;

    public boolean getCancel() {
        return cancel;
    }

    public void setCancel(boolean value) {
        this.cancel = value;
    }
}
