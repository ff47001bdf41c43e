package app.media.pipeline;

/** An event raised by an audio track and forwarded by its {@link MediaPipeline}. */
public class AudioEvent {
}
