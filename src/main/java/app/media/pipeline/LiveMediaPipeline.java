package app.media.pipeline;

/** A {@link MediaPipeline} of live tracks: it steps them with prepareLive, completeLive and the live rate. */
public class LiveMediaPipeline extends MediaPipeline {
}
