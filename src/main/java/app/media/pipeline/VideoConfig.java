package app.media.pipeline;

/** Video settings that a {@link MediaPipeline} hands to each of its video tracks. */
public class VideoConfig {
}
