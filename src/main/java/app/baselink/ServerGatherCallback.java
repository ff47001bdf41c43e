/*
 * Forwards an OfferAnswerEvent from invoke, with outer, to Worker.handleDescription. Any Exception
 * it raises is dropped, but a cast failure in invoke propagates.
 */
package app.baselink;

class ServerGatherCallback extends app.Callback {
    ServerGatherCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    public void onDescription(OfferAnswerEvent a) {
        try {
            Worker.handleDescription(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onDescription((OfferAnswerEvent) a);
    }
}
