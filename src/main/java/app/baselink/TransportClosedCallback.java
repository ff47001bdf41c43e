package app.baselink;

/**
 * Forwards the raw argument to Host.handleClosed; exceptions from it are dropped.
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
            Host.handleClosed(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
