/*
 * Carries one layout to the layout listener: the computed cells, the width and height, the remote
 * count and the manager that produced them, each set through a plain setter with no checks.
 */
package app.media.pipeline;

/** Sent to the layout listener after each layout. */
public class LayoutEvent {

    /**
     * Null until setLayout is called; getLayout returns the stored object itself.
     */
    private LayoutResult layout;
    private int width;
    private int height;
    /**
     * Like the other int fields, zero until set.
     */
    private int remoteCount;
    private BaseLayoutManager layoutManager;

    public LayoutResult getLayout() {
        return layout;
    }

    public void setLayout(LayoutResult layout) {
        this.layout = layout;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRemoteCount() {
        return remoteCount;
    }

    public void setRemoteCount(int remoteCount) {
        this.remoteCount = remoteCount;
    }

    public BaseLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(BaseLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
