package app.baselink;

/**
 * Forwards the raw argument to Host.handleResult; exceptions from it are dropped.
 */
class TransportClosedCallback extends app.Callback {
    TransportClosedCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void invoke(Object a) {
        try {
            Host.handleResult(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
