package app.media.pipeline;

import app.ControlTask;

/** Unsets the local control: (control, null). */
class UnsetLocalControlTask extends ControlTask {

    private final BaseLayoutManager manager;

    /**
     * Only the second argument is stored as the manager.
     */
    UnsetLocalControlTask(BaseLayoutManager outer, final BaseLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke(Object a, Object b) {
        manager.doUnsetLocalControl(a, b);
    }
}
