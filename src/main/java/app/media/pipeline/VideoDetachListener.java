/*
 * Forwards a track's detach callback to the pipeline, which removes that video track and may then
 * mark itself finished.
 */
package app.media.pipeline;

import app.Callback;

class VideoDetachListener extends Callback {

    final MediaPipeline pipeline;

    VideoDetachListener(MediaPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void onVideoDetached(MediaTrack track) {
        // Exceptions from removal are swallowed.
        try {
            pipeline.handleVideoRemoval(track);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object arg) {
        onVideoDetached((MediaTrack) arg);
    }
}
