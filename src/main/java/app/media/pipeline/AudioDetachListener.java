package app.media.pipeline;

import app.Callback;

class AudioDetachListener extends Callback {

    final MediaPipeline pipeline;

    /**
     * Only the second argument is stored as the pipeline.
     */
    AudioDetachListener(MediaPipeline pipeline, final MediaPipeline obj) {
        this.pipeline = obj;
    }

    public void onAudioDetached(MediaTrack track) {
        // Exceptions are dropped so they never reach the detaching track.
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
