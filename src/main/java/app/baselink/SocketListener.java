/*
 * Filter that casts its argument to CandidatePair and returns what
 * TransportSocket.dispatchFindPair gives for outer and that pair.
 */
package app.baselink;

class SocketListener extends app.MessageFilter {
    SocketListener(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public Object filter(Object a) {
        return TransportSocket.dispatchFindPair(outer, (CandidatePair) a);
    }
}
