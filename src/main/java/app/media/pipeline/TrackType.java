package app.media.pipeline;

/** Kind of a {@link MediaTrack}. */
public enum TrackType {
    Audio,
    Video
}
