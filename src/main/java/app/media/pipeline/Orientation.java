package app.media.pipeline;

/** Direction in which cells are laid out first. */
public enum Orientation {
    Horizontal,
    Vertical
}
