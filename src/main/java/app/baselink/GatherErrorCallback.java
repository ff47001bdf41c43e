/*
 * Forwards an EventError received through invoke, with outer, to Host.handleError. Exceptions from
 * the handler are dropped, but a cast failure in invoke is not.
 */
package app.baselink;

class GatherErrorCallback extends app.Callback {
    GatherErrorCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    public void onEvent(EventError a) {
        try {
            Host.handleError(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onEvent((EventError) a);
    }
}
