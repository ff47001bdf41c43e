/*
 * Send filter whose test passes outer, a byte array and two endpoints to
 * TransportSocket.dispatchAcceptSend and returns that call's Boolean answer.
 */
package app.baselink;

class PacketAcceptFilter extends app.SendFilter {
    PacketAcceptFilter(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * If TransportSocket.acceptSend throws, the test answers false.
     */
    public Boolean test(byte[] a, IpEndpoint b, IpEndpoint c) {
        try {
            return TransportSocket.dispatchAcceptSend(outer, a, b, c);
        } catch (Exception e) {
            // ignored
        }

        return false;
    }

    /**
     * The Boolean result is returned as Object to match the generic signature. The casts run
     * before the try, so wrong argument types throw instead of yielding false.
     */
    @Override public Object test(Object a, Object b, Object c) {
        return test((byte[]) a, (IpEndpoint) b, (IpEndpoint) c);
    }
}
