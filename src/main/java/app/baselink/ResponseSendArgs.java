/*
 * The constructor fixes the message and destination through the inherited setters. The three
 * callbacks that take the outcome are optional and start null.
 */
package app.baselink;

/**
 * A response to send; not tracked, no retransmits.
 */
class ResponseSendArgs extends MessageArgs {
    /**
     * Going by the other argument classes, this is the one given ResponseSendEndArgs, after
     * onSuccess or onFailure.
     */
    private app.Callback onComplete;
    private app.Callback onFailure;
    private app.Callback onSuccess;

    public ResponseSendArgs(StunMessage message, IpEndpoint address) {
        setMessage(message);
        setAddress(address);
    }

    public app.Callback getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(app.Callback value) {
        this.onComplete = value;
    }

    public app.Callback getOnFailure() {
        return onFailure;
    }

    public void setOnFailure(app.Callback value) {
        this.onFailure = value;
    }

    public app.Callback getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(app.Callback value) {
        this.onSuccess = value;
    }
}
