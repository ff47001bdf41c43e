/*
 * Adapts BaseLayoutManager.doSetLocalControl to the two-argument ControlTask form, passing both
 * arguments through unchanged.
 */
package app.media.pipeline;

import app.ControlTask;

/** Sets the local control: (control, null). */
class SetLocalControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    SetLocalControlTask(BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doSetLocalControl(a, b);
    }
}
