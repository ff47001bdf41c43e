package app.media.pipeline;

import app.ControlTask;

/** Adds a peer's remote control: (peerId, control). */
class AddControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    /**
     * Only the second argument is stored as the manager.
     */
    AddControlTask(BaseLayoutManager outer, final BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doAddRemoteControl(a, b);
    }
}
