package app.media.pipeline;

/** Sent to the change listener when a manager's controls change. */
public class UpdateEvent {

    private BaseLayoutManager layoutManager;

    public BaseLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(BaseLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
