package app.media.pipeline;

import app.ControlListener;

class AudioEventListener extends ControlListener {

    private final MediaPipeline pipeline;

    /**
     * Only the second argument is stored as the pipeline.
     */
    AudioEventListener(MediaPipeline pipeline, final MediaPipeline obj) {
        this.pipeline = obj;
    }

    public void onAudioEvent(MediaTrack track, AudioEvent e) {
        try {
            pipeline.dispatchAudioEvent(track, e);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object arg1, Object arg2) {
        // The casts run outside the try, so a wrong argument type still throws.
        onAudioEvent((MediaTrack) arg1, (AudioEvent) arg2);
    }
}
