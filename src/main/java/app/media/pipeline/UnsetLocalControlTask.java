/*
 * Adapts BaseLayoutManager.doUnsetLocalControl to the two-argument ControlTask form, passing both
 * arguments through unchanged.
 */
package app.media.pipeline;

import app.ControlTask;

/** Unsets the local control: (control, null). */
class UnsetLocalControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    UnsetLocalControlTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doUnsetLocalControl(a, b);
    }
}
