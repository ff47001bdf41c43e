/*
 * Adapts BaseLayoutManager.doRemoveRemoteControls to the two-argument ControlTask form, passing
 * both arguments through unchanged.
 */
package app.media.pipeline;

import app.ControlTask;

/** Removes several peers' remote controls: (peerIds, controls). */
class RemoveControlsTask extends ControlTask {

    private final BaseLayoutManager manager;

    RemoveControlsTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doRemoveRemoteControls(a, b);
    }
}
