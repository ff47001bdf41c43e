package app.baselink;

/**
 * Forwards invoke to Worker.handleClosed on outer; any Exception it throws is dropped.
 */
class WorkerClosedCallback extends app.Callback {
    WorkerClosedCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void invoke(Object a) {
        try {
            Worker.handleClosed(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
