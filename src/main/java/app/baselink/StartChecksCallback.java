/*
 * Adapts a generic callback to Worker.handleInit: invoke casts its argument to InitEvent, and
 * onHandle passes it along with outer.
 */
package app.baselink;

class StartChecksCallback extends app.Callback {
    StartChecksCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    /**
     * Exceptions from Worker.handleInit are dropped.
     */
    public void onHandle(InitEvent a) {
        try {
            Worker.handleInit(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A wrong argument type throws ClassCastException here, outside the try.
     */
    @Override public void invoke(Object a) {
        onHandle((InitEvent) a);
    }
}
