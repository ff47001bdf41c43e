/*
 * Relays a track's audio events to the pipeline, which hands each to its audio event listeners
 * with the pipeline itself as first argument.
 */
package app.media.pipeline;

import app.ControlListener;

class AudioEventListener extends ControlListener {

    private final MediaPipeline pipeline;

    AudioEventListener(MediaPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void onAudioEvent(MediaTrack track, AudioEvent e) {
        // Exceptions from dispatch are discarded.
        try {
            pipeline.dispatchAudioEvent(track, e);
        } catch (Exception ex) {
        }
    }

    @Override
    public void invoke(Object arg1, Object arg2) {
        onAudioEvent((MediaTrack) arg1, (AudioEvent) arg2);
    }
}
