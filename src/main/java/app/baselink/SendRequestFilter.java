/*
 * Message filter whose test casts its argument to SendRequestArgs and returns the Boolean from
 * TransportSocket.dispatchAcceptRequest for outer.
 */
package app.baselink;

class SendRequestFilter extends app.MessageFilter {
    SendRequestFilter(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * If TransportSocket.acceptRequest throws, the test answers false.
     */
    public Boolean test(SendRequestArgs a) {
        try {
            return TransportSocket.dispatchAcceptRequest(outer, a);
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
        return test((SendRequestArgs) a);
    }
}
