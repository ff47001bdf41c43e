/*
 * Message filter whose test casts its argument to ResponseSendArgs and returns the Boolean from
 * TransportSocket.dispatchAcceptResponse for outer.
 */
package app.baselink;

class ResponseSendFilter extends app.MessageFilter {
    ResponseSendFilter(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * If TransportSocket.acceptResponse throws, the test answers false.
     */
    public Boolean test(ResponseSendArgs a) {
        try {
            return TransportSocket.dispatchAcceptResponse(outer, a);
        } catch (Exception e) {
            // ignored
        }

        return false;
    }

    /**
     * The cast runs before the try, so a wrong argument type throws ClassCastException instead of
     * producing false.
     */
    @Override public Object test(Object a) {
        return test((ResponseSendArgs) a);
    }
}
