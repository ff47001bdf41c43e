package app.baselink;

/**
 * Forwards the raw argument to Host.handleRelayedGathered; exceptions from it are dropped.
 */
class RelayedGatheredCallback extends app.Callback {
    RelayedGatheredCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void invoke(Object a) {
        try {
            Host.handleRelayedGathered(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
