package app.baselink;

import app.Callback;

class RefreshFailureRelay extends Callback {
    final EventPump owner;
    final EventPump target;

    RefreshFailureRelay(EventPump owner, EventPump target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to EventPump.onRefreshFailure on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(RequestFailedArgs e) {
        try {
            EventPump.onRefreshFailure(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((RequestFailedArgs) a);
    }
}
