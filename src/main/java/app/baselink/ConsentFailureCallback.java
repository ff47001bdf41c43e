/*
 * Adapts a generic callback to Worker.onConsentFailure: invoke casts its argument to
 * RequestFailedArgs, and onEvent passes it along with outer.
 */
package app.baselink;

class ConsentFailureCallback extends app.Callback {
    ConsentFailureCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.onConsentFailure are dropped.
     */
    public void onEvent(RequestFailedArgs a) {
        try {
            Worker.onConsentFailure(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast sits outside the try, so an argument of another type throws ClassCastException to
     * the caller instead of being dropped.
     */
    @Override public void invoke(Object a) {
        onEvent((RequestFailedArgs) a);
    }
}
