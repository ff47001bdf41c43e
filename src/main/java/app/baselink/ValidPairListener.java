/*
 * A callback that casts its argument to a CandidatePair and hands it, with the outer socket, to
 * TransportSocket.dispatchAddValidPair.
 */
package app.baselink;

class ValidPairListener extends app.Callback {
    ValidPairListener(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void invoke(Object a) {
        TransportSocket.dispatchAddValidPair(outer, (CandidatePair) a);
    }
}
