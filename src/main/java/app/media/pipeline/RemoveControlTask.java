/*
 * Adapts BaseLayoutManager.removeRemoteControl to the two-argument ControlTask form, passing both
 * arguments through unchanged.
 */
package app.media.pipeline;

import app.ControlTask;

/** Removes a peer's remote control: (peerId, control). */
class RemoveControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    RemoveControlTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.removeRemoteControl(a, b);
    }
}
