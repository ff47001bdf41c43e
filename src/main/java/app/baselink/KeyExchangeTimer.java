package app.baselink;

/**
 * Task that calls outer.onKeyExchangeEnded(); any Exception it throws is dropped.
 */
class KeyExchangeTimer extends app.Timer {
    KeyExchangeTimer(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void trigger() {
        try {
            outer.onKeyExchangeEnded();
        } catch (Exception e) {
            // ignored
        }
    }
}
