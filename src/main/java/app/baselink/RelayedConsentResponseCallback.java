/*
 * Adapts a generic callback to Worker.onRelayedConsentResponse: invoke casts its argument to
 * ResponseArgs, and onEvent passes it along with outer.
 */
package app.baselink;

class RelayedConsentResponseCallback extends app.Callback {
    RelayedConsentResponseCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.onRelayedConsentResponse are dropped.
     */
    public void onEvent(ResponseArgs a) {
        try {
            Worker.onRelayedConsentResponse(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast sits outside the try, so a wrong argument type throws ClassCastException to the
     * caller instead of being dropped.
     */
    @Override public void invoke(Object a) {
        onEvent((ResponseArgs) a);
    }
}
