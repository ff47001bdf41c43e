package app.media.pipeline;

/** Where the local cell (or the floating strip) sits in the layout area. */
public enum Gravity {
    TopLeft,
    Top,
    TopRight,
    Left,
    Center,
    Right,
    BottomLeft,
    Bottom,
    BottomRight
}
