/*
 * Adapts a generic callback to Worker.onRelayedConsentFailure: invoke casts its argument to
 * RequestFailedArgs, and onEvent passes it along with outer.
 */
package app.baselink;

class RelayedConsentFailureCallback extends app.Callback {
    RelayedConsentFailureCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.onRelayedConsentFailure are dropped.
     */
    public void onEvent(RequestFailedArgs a) {
        try {
            Worker.onRelayedConsentFailure(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast sits outside the try, so a wrong argument type throws ClassCastException to the
     * caller instead of being dropped.
     */
    @Override public void invoke(Object a) {
        onEvent((RequestFailedArgs) a);
    }
}
