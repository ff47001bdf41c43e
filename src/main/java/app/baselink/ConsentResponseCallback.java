/*
 * Adapts a generic callback to Worker.onConsentResponse: invoke casts its argument to
 * ResponseArgs, and onEvent passes it along with outer.
 */
package app.baselink;

class ConsentResponseCallback extends app.Callback {
    ConsentResponseCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.onConsentResponse are dropped.
     */
    public void onEvent(ResponseArgs a) {
        try {
            Worker.onConsentResponse(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast sits outside the try, so a wrong argument type throws ClassCastException to the
     * caller.
     */
    @Override public void invoke(Object a) {
        onEvent((ResponseArgs) a);
    }
}
