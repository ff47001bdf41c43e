package app.baselink;

/**
 * Forwards invoke to Worker.handleInvoke on outer; any Exception it throws is dropped.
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
            Worker.handleInvoke(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
