/*
 * Timer task bound to a Worker: each trigger makes one call on the Worker given as the
 * constructor's second argument.
 */
package app.baselink;

/**
 * Task that calls outer.onSelectedPairChanged(); exceptions are dropped.
 */
class PairChangeTimer extends app.Timer {
    PairChangeTimer(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void trigger() {
        try {
            outer.onSelectedPairChanged();
        } catch (Exception e) {
            // ignored
        }
    }
}
