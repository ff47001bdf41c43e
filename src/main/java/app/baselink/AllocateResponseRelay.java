package app.baselink;

import app.Callback;

class AllocateResponseRelay extends Callback {
    final EventPump owner;
    final EventPump target;

    AllocateResponseRelay(EventPump owner, EventPump target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Forwards to EventPump.onAllocateResponse on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(ResponseArgs e) {
        try {
            EventPump.onAllocateResponse(this.target, e);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object a) {
        forwardEvent((ResponseArgs) a);
    }
}
