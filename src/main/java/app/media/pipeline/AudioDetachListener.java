/*
 * Forwards a track's detach callback to the pipeline, which removes that audio track and may then
 * mark itself finished.
 */
package app.media.pipeline;

import app.Callback;

class AudioDetachListener extends Callback {

    final MediaPipeline pipeline;

    AudioDetachListener(MediaPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void onAudioDetached(MediaTrack track) {
        // Exceptions from removal are swallowed.
        try {
            pipeline.handleAudioRemoval(track);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object arg) {
        onAudioDetached((MediaTrack) arg);
    }
}
