package app.baselink;

import app.Callback;

class PermissionResponseRelay extends Callback {
    final EventPump owner;
    final EventPump target;

    PermissionResponseRelay(EventPump owner, EventPump target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to EventPump.onPermissionResponse on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(ResponseArgs e) {
        try {
            EventPump.onPermissionResponse(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((ResponseArgs) a);
    }
}
