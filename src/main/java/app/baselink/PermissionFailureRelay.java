package app.baselink;

import app.Callback;

class PermissionFailureRelay extends Callback {
    final EventPump owner;
    final EventPump target;

    PermissionFailureRelay(EventPump owner, EventPump target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to EventPump.onPermissionFailure on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(RequestFailedArgs e) {
        try {
            EventPump.onPermissionFailure(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((RequestFailedArgs) a);
    }
}
