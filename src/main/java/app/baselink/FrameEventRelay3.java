package app.baselink;

import app.Callback;

class FrameEventRelay3 extends Callback {
    final EventPump owner;
    final EventPump target;

    FrameEventRelay3(EventPump target, EventPump target2) {
        this.owner = target;
        this.target = target2;
    }

    /**
     * Forwards to EventPump.relayFrameEvent3 on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(ResponseArgs myEvent) {
        try {
            EventPump.relayFrameEvent3(this.target, myEvent);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj) {
        forwardEvent((ResponseArgs) obj);
    }
}
