package app.media.pipeline;

/** Layout modes. Grid lays all cells out in one grid, one of them (chosen by gravity) the local cell. */
public enum LayoutMode {
    FloatLocal,
    FloatRemote,
    Block,
    Grid
}
