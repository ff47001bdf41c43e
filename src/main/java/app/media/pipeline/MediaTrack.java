/*
 * Defines the contract for a pipeline track. Abstract lifecycle steps each return a boolean,
 * alongside plain and live rates, audio and video configs, mute flags and state queries. It also
 * keeps three listener chains, one for detach and one each for audio and video events. The chains
 * are grown and shrunk through ListenerUtil and fired through the protected raise methods.
 */
package app.media.pipeline;

import app.Callback;
import app.ControlListener;
import app.ListenerUtil;

/**
 * A track of a {@link MediaPipeline}. Device tracks extend this class; it keeps the detach and event
 * listener chains and fires them.
 */
public abstract class MediaTrack {

    /**
     * Null until the first listener is added; each add or remove replaces the field with the chain
     * that ListenerUtil returns.
     */
    private Callback detachedListeners;

    private ControlListener audioEventListeners;

    private ControlListener videoEventListeners;

    public abstract TrackType getType();

    public abstract boolean prepare();

    public abstract boolean prepareLive();

    public abstract boolean complete();

    public abstract boolean completeLive();

    public abstract boolean isReady();

    public abstract boolean isEnded();

    public abstract boolean isFinished();

    public abstract void release();

    public abstract void setAudioConfig(AudioConfig config);

    public abstract void setVideoConfig(VideoConfig config);

    public abstract void setRate(float rate);

    public abstract void setLiveRate(float rate);

    public abstract float getRate();

    public abstract float getLiveRate();

    public abstract void setAudioMuted(boolean muted);

    public abstract void setVideoMuted(boolean muted);

    public abstract boolean isAudioActive();

    public abstract boolean isVideoActive();

    public void addOnDetachedListener(Callback listener) {
        detachedListeners = (Callback) ListenerUtil.combine(detachedListeners, listener);
    }

    public void removeOnDetachedListener(Callback listener) {
        detachedListeners = (Callback) ListenerUtil.remove(detachedListeners, listener);
    }

    public void addAudioEventListener(ControlListener listener) {
        audioEventListeners = (ControlListener) ListenerUtil.combine(audioEventListeners, listener);
    }

    public void removeAudioEventListener(ControlListener listener) {
        audioEventListeners = (ControlListener) ListenerUtil.remove(audioEventListeners, listener);
    }

    public void addVideoEventListener(ControlListener listener) {
        videoEventListeners = (ControlListener) ListenerUtil.combine(videoEventListeners, listener);
    }

    public void removeVideoEventListener(ControlListener listener) {
        videoEventListeners = (ControlListener) ListenerUtil.remove(videoEventListeners, listener);
    }

    /** Fires the detach listeners with this track. */
    protected void raiseDetached() {
        // The field is read once into a local, so the null check and the call see the same chain
        // even if a listener is added or removed in between.
        Callback listener = detachedListeners;
        // With no listeners the event is dropped; nothing is kept for listeners added later.
        if (listener != null) {
            listener.invoke(this);
        }
    }

    /** Fires the audio event listeners with this track and the event. */
    protected void raiseAudioEvent(AudioEvent e) {
        ControlListener listener = audioEventListeners;
        if (listener != null) {
            // Listeners get the track as the sender, so one listener can tell several tracks
            // apart.
            listener.invoke(this, e);
        }
    }

    /** Fires the video event listeners with this track and the event. */
    protected void raiseVideoEvent(VideoEvent e) {
        ControlListener listener = videoEventListeners;
        if (listener != null) {
            listener.invoke(this, e);
        }
    }
}
