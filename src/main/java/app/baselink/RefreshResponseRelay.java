package app.baselink;

import app.Callback;

class RefreshResponseRelay extends Callback {
    final TurnRequest owner;
    final TurnRequest target;

    RefreshResponseRelay(TurnRequest owner, TurnRequest target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to TurnRequest.onRefreshResponse on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(ResponseArgs e) {
        try {
            TurnRequest.onRefreshResponse(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((ResponseArgs) a);
    }
}
