/*
 * Passes both invoke arguments unchanged, in order, to the layout manager's doAddRemoteControl;
 * nothing here checks or converts them.
 */
package app.media.pipeline;

import app.ControlTask;

/** Adds a peer's remote control: (peerId, control). */
class AddControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    AddControlTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doAddRemoteControl(a, b);
    }
}
