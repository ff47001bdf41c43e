/*
 * Hands a CandidatePair from invoke, with outer, to TransportSocket.dispatchPairChanged.
 * Exceptions from that call are dropped, while a wrong argument type fails at the cast in invoke.
 */
package app.baselink;

class PairChangedCallback extends app.Callback {
    PairChangedCallback(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    public void onMedia(CandidatePair a) {
        try {
            TransportSocket.dispatchPairChanged(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onMedia((CandidatePair) a);
    }
}
