package app.baselink;

import app.Callback;

class AllocateFailureRelay extends Callback {
    final TurnRequest owner;
    final TurnRequest target;

    AllocateFailureRelay(TurnRequest owner, TurnRequest target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to TurnRequest.onAllocateFailure on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(RequestFailedArgs e) {
        try {
            TurnRequest.onAllocateFailure(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((RequestFailedArgs) a);
    }
}
