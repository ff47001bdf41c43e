package app.baselink;

/**
 * Forwards the raw argument to Host.handleSignal; exceptions from it are dropped.
 */
class OuterCallbackThree extends app.Callback {
    OuterCallbackThree(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void invoke(Object a) {
        try {
            Host.handleSignal(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
