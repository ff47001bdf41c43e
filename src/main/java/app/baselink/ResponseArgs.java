/*
 * Adds the response side to the request state. The request and its destination live in the
 * inherited message and address slots, so getRequest and getMessage read the same value, as do
 * getRequestAddress and getAddress. The response, its source address and a discard count are kept
 * in fields here.
 */
package app.baselink;

/**
 * Given to OnResponse: the request, the response and where it came from.
 */
class ResponseArgs extends RequestArgs {
    private StunMessage response;
    private IpEndpoint responseAddress;
    private int discardCount;

    public StunMessage getRequest() {
        return getMessage();
    }

    public void setRequest(StunMessage value) {
        setMessage(value);
    }

    public IpEndpoint getRequestAddress() {
        return getAddress();
    }

    public void setRequestAddress(IpEndpoint value) {
        setAddress(value);
    }

    public StunMessage getResponse() {
        return response;
    }

    public void setResponse(StunMessage value) {
        this.response = value;
    }

    public IpEndpoint getResponseAddress() {
        return responseAddress;
    }

    public void setResponseAddress(IpEndpoint value) {
        this.responseAddress = value;
    }

    public int getDiscardCount() {
        return discardCount;
    }

    public void setDiscardCount(int value) {
        this.discardCount = value;
    }
}
