package app.baselink;

/**
 * Task that calls outer.resetState(); any Exception it throws is dropped.
 */
class OuterTaskReset extends app.Task {
    OuterTaskReset(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void run() {
        try {
            outer.resetState();
        } catch (Exception e) {
            // ignored
        }
    }
}
