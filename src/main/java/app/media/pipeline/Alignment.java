package app.media.pipeline;

/** Corner a layout is mirrored to after it is computed from the top left. */
public enum Alignment {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
