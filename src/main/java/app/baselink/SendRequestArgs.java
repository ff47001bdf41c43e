/*
 * Describes one outgoing request with four optional callbacks. Going by the argument classes they
 * receive, these run before each send, after the outcome is reported, on failure, and when a
 * response arrives.
 */
package app.baselink;

/**
 * A request to send: retransmitted until a response or maxRetransmits (default 6, RFC 5389's
 * Rc of 7 sends; zero or less retries forever).
 */
class SendRequestArgs extends RequestArgs {
    private app.Callback onPreSend;
    private app.Callback onRequestSent;
    private app.Callback onRequestFailed;
    private app.Callback onResponse;

    public SendRequestArgs(StunMessage message, IpEndpoint address) {
        setMessage(message);
        setAddress(address);
        // Every request starts with this limit; callers change it after construction through the
        // inherited setter.
        setMaxRetransmits(6);
    }

    public app.Callback getOnPreSend() {
        return onPreSend;
    }

    public void setOnPreSend(app.Callback value) {
        this.onPreSend = value;
    }

    public app.Callback getOnRequestSent() {
        return onRequestSent;
    }

    public void setOnRequestSent(app.Callback value) {
        this.onRequestSent = value;
    }

    public app.Callback getOnRequestFailed() {
        return onRequestFailed;
    }

    public void setOnRequestFailed(app.Callback value) {
        this.onRequestFailed = value;
    }

    public app.Callback getOnResponse() {
        return onResponse;
    }

    public void setOnResponse(app.Callback value) {
        this.onResponse = value;
    }
}
