package app.baselink;

/**
 * Task that calls outer.checkDeadStream(); any Exception it throws is dropped.
 */
class DeadStreamTimer extends app.Timer {
    DeadStreamTimer(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void trigger() {
        try {
            outer.checkDeadStream();
        } catch (Exception e) {
            // ignored
        }
    }
}
