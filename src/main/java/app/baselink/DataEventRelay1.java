package app.baselink;

import app.Callback;

class DataEventRelay1 extends Callback {
    final EventPump owner;
    final EventPump target;

    DataEventRelay1(EventPump target, EventPump target2) {
        this.owner = target;
        this.target = target2;
    }

    /**
     * Forwards to EventPump.relayDataEvent1 on target; any exception is dropped so the event
     * source never sees it.
     */
    public void forwardEvent(RequestFailedArgs myEvent) {
        try {
            EventPump.relayDataEvent1(this.target, myEvent);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj) {
        forwardEvent((RequestFailedArgs) obj);
    }
}
