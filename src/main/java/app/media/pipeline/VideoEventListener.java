/*
 * Relays a track's video events to the pipeline, which hands each to its video event listeners
 * with the pipeline itself as first argument.
 */
package app.media.pipeline;

import app.ControlListener;

class VideoEventListener extends ControlListener {

    private final MediaPipeline pipeline;

    VideoEventListener(MediaPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void onVideoEvent(MediaTrack track, VideoEvent e) {
        // Exceptions from dispatch are discarded.
        try {
            pipeline.dispatchVideoEvent(track, e);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object arg1, Object arg2) {
        onVideoEvent((MediaTrack) arg1, (VideoEvent) arg2);
    }
}
