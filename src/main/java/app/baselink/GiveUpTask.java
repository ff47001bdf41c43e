package app.baselink;

/**
 * Task that calls outer.giveUp(); any Exception it throws is dropped.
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
            outer.giveUp();
        } catch (Exception e) {
            // ignored
        }
    }
}
