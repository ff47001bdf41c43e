package app.baselink;

/**
 * Forwards invoke to Host.handleReflexiveGathered on outer; any Exception it throws is dropped.
 */
class ReflexiveGatheredCallback extends app.Callback {
    ReflexiveGatheredCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void invoke(Object a) {
        try {
            Host.handleReflexiveGathered(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
