package app.media.pipeline;

/** An event raised by a video track and forwarded by its {@link MediaPipeline}. */
public class VideoEvent {
}
