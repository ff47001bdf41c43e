package app.baselink;

/**
 * Task that calls outer.startIfAlive(); any Exception it throws is dropped.
 */
class OuterTaskSocketStart extends app.Task {
    OuterTaskSocketStart(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void run() {
        try {
            outer.startIfAlive();
        } catch (Exception e) {
            // ignored
        }
    }
}
