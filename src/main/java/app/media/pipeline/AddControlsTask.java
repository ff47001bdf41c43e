/*
 * Passes both invoke arguments unchanged, in order, to the layout manager's doAddRemoteControls;
 * nothing here checks or converts them.
 */
package app.media.pipeline;

import app.ControlTask;

/** Adds several peers' remote controls: (peerIds, controls). */
class AddControlsTask extends ControlTask {

    private final BaseLayoutManager manager;

    AddControlsTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doAddRemoteControls(a, b);
    }
}
