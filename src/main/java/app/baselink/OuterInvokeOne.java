package app.baselink;

/**
 * Forwards invoke to Host.handleInvoke on outer; any Exception it throws is dropped.
 */
class OuterInvokeOne extends app.Callback {
    OuterInvokeOne(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void invoke(Object a) {
        try {
            Host.handleInvoke(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
