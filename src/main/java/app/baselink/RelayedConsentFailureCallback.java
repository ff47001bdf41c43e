package app.baselink;

class OuterEventFour extends app.Callback {
    OuterEventFour(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.onFailureAlt are dropped.
     */
    public void onEvent(RequestFailedArgs a) {
        try {
            Worker.onFailureAlt(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast sits outside the try and can throw.
     */
    @Override public void invoke(Object a) {
        onEvent((RequestFailedArgs) a);
    }
}
