package app.media.pipeline;

/** Audio settings that a {@link MediaPipeline} hands to each of its audio tracks. */
public class AudioConfig {
}
