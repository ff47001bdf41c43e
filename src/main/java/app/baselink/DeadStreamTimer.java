package app.baselink;

/**
 * Task that calls outer.onDeadStream(); any Exception it throws is dropped.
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
            outer.onDeadStream();
        } catch (Exception e) {
            // ignored
        }
    }
}
