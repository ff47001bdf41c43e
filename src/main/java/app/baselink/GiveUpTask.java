package app.baselink;

/**
 * Task that calls outer.yieldTask(); any Exception it throws is dropped.
 */
class GiveUpTask extends app.Task {
    GiveUpTask(Host ref, Host outer) {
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
