package app.baselink;

import app.Callback;

class PermissionResponseRelay extends Callback {
    final TurnRequest owner;
    final TurnRequest target;

    PermissionResponseRelay(TurnRequest owner, TurnRequest target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to TurnRequest.onPermissionResponse on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(ResponseArgs e) {
        try {
            TurnRequest.onPermissionResponse(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((ResponseArgs) a);
    }
}
