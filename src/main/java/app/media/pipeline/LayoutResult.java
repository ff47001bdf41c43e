/*
 * Holds one layout's cells: the local cell's bounds and an array with the bounds of each remote
 * cell.
 */
package app.media.pipeline;

/** The local and remote cells of a layout. */
public class LayoutResult {

    private Bounds localBounds;
    /**
     * Starts as an empty array, so callers can loop over it without a null check until null is
     * set.
     */
    private Bounds[] remoteBounds = new Bounds[0];

    public Bounds getLocalBounds() {
        return localBounds;
    }

    public void setLocalBounds(Bounds localBounds) {
        this.localBounds = localBounds;
    }

    public Bounds[] getRemoteBounds() {
        return remoteBounds;
    }

    public void setRemoteBounds(Bounds[] remoteBounds) {
        this.remoteBounds = remoteBounds;
    }
}
