package app.baselink;

/**
 * Task that calls outer.yieldTask(); any Exception it throws is dropped.
 */
class OuterTaskYield extends app.Task {
    OuterTaskYield(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void run() {
        try {
            outer.yieldTask();
        } catch (Exception e) {
            // ignored
        }
    }
}
