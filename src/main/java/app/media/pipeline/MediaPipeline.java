package app.media.pipeline;

import app.ArrayUtil;
import app.Callback;
import app.Component;
import app.ControlListener;
import app.IdGenerator;
import app.ListUtil;
import app.ListenerUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Models a media pipeline which holds audio and video tracks.<br/>
 * Audio and video tracks can be added to the pipeline and their events are forwarded to the pipeline listeners.
 * Both audio and video tracks are removed from the pipeline when a track is detached.
 */

public class MediaPipeline extends Component {

	/** <code>boolean</code> that indicates if this pipeline is finished or not. It is set by
	 * {@link #tryFinish()} once every track is finished.<br/>*/
	private boolean finished;

	/** Name of the <code>MediaPipeline</code> defined as string.<br/> */
	private String name;

	/**
	 * Each listener field holds a chain built by ListenerUtil.combine and is null when nothing is
	 * registered. Callers copy it to a local before the null check, so a concurrent removal cannot
	 * null it between the check and the invoke.
	 */
	private Callback audioAddedListeners;

	private Callback videoAddedListeners;

	/**
	 * These are the pipeline's subscribers for forwarded audio events. The per-track hook that
	 * feeds them is the separate audioEventListener field.
	 */
	private ControlListener audioEventListeners;

	/**
	 * This is the per-track hook, created once in the constructor. The same instance is registered
	 * on every audio track, so removeAudioTrack can pass that instance back to the track.
	 */
	private Callback audioDetachListener;

	private ControlListener audioEventListener;

	private Callback audioReadyListeners;

	private Callback audioCompletedListeners;

	/**
	 * tryFinish invokes this once, when the pipeline becomes finished.
	 */
	private Callback startedListeners;

	private Callback audioRemovedListeners;

	private Callback videoRemovedListeners;

	private ControlListener videoEventListeners;

	private Callback videoDetachListener;

	private ControlListener videoEventListener;

	private Callback videoReadyListeners;

	private Callback videoCompletedListeners;

	/** Guards the audio and video track lists. */
	private Object lock;

	/**
	 * Each list holds a track at most once. Add and remove check contains while holding lock.
	 */
	private ArrayList audioTracks;

	private ArrayList videoTracks;

    /**
     * Constructor which has no arguments and calls {@link MediaPipeline#setName(String)}
     * with {@link IdGenerator#generate()} toString.
     */
    public MediaPipeline() {
        audioTracks = new ArrayList();
        videoTracks = new ArrayList();

        // The lock must exist before any track method runs, because every list access synchronizes
        // on it.
        lock = new Object();

        setName(IdGenerator.generate().toString());

        audioDetachListener = new AudioDetachListener(this);
        videoDetachListener = new VideoDetachListener(this);

        audioEventListener = new AudioEventListener(this);
        videoEventListener = new VideoEventListener(this);
    }

	/** To update audio ready. It checks pipeline prepared or not by {@link MediaPipeline#prepareLiveAudioTracks()} */
	public boolean updateAudioReady() {
		boolean result;

		// Live pipelines use prepareLive and other pipelines use prepare. The ready callback fires
		// on every call that succeeds, not just the first one.
		if (this instanceof LiveMediaPipeline) {
			result = prepareLiveAudioTracks();
		} else {
			result = prepareAudioTracks();
		}

		if (result) {
			Callback listener = audioReadyListeners;
			if (listener != null) {
				listener.invoke(this);
			}
		}

		return result;
	}

	/** Checks if the <code>{@link TrackType#Audio}</code> track prepared or not. To get tracks it uses {@link MediaPipeline#audioTrackArray()}. */
	private boolean prepareLiveAudioTracks() {
		boolean value = true;
		MediaTrack[] tracks = audioTrackArray();
		for (MediaTrack track : tracks) {
			// Because && short-circuits, tracks after the first false are not prepared in this
			// call. With no tracks the result is true.
			value = value && track.prepareLive();
		}
		return value;
	}

	/** Checks if the <code>{@link TrackType#Audio}</code> track prepared or not. To get tracks it uses {@link MediaPipeline#audioTrackArray()}. */
	private boolean prepareAudioTracks() {
		boolean value = true;
		MediaTrack[] tracks = audioTrackArray();
		for (MediaTrack track : tracks) {
			value = value && track.prepare();
		}
		return value;
	}

	/** To update video ready. It checks pipeline prepared or not by {@link MediaPipeline#prepareLiveVideoTracks()} */
	public boolean updateVideoReady() {
		boolean result;
		if (this instanceof LiveMediaPipeline) {
			result = prepareLiveVideoTracks();
		} else {
			result = prepareVideoTracks();
		}

		if (result) {
			Callback listener = videoReadyListeners;
			if (listener != null) {
				listener.invoke(this);
			}
		}

		return result;
	}

	/** Checks if the <code>{@link TrackType#Video}</code> track prepared or not. To get tracks it uses {@link MediaPipeline#videoTrackArray()}. */
	private boolean prepareLiveVideoTracks() {
		boolean value = true;
		MediaTrack[] tracks = videoTrackArray();
		for (MediaTrack track : tracks) {
			value = value && track.prepareLive();
		}
		return value;
	}

	/** Checks if the <code>{@link TrackType#Video}</code> track prepared or not. To get tracks it uses {@link MediaPipeline#videoTrackArray()}. */
	private boolean prepareVideoTracks() {
		boolean value = true;
		MediaTrack[] tracks = videoTrackArray();
		for (MediaTrack track : tracks) {
			value = value && track.prepare();
		}
		return value;
	}

	/**
	 * Handles audio removal.
	 * @param track Removed {@link MediaTrack} instance.
	 */
	void handleAudioRemoval(MediaTrack track) {
		// tryFinish runs only if a track was actually removed. An unlisted track or a wrong type
		// changes nothing.
		if (removeAudioTrack(track)) {
			tryFinish();
		}
	}

	/**
	 * Dispatches an event of a <code>{@link TrackType#Audio}</code> track to {@link #audioEventListeners}.
	 * @param track <code>{@link TrackType#Audio}</code> instance
	 * @param e <code>{@link AudioEvent}</code> raised by the track.
	 */
	void dispatchAudioEvent(MediaTrack track, AudioEvent e) {
		ControlListener listener = audioEventListeners;
		if (listener != null) {
			listener.invoke(this, e);
		}
	}

	/**
	 * Handles video removal.
	 * @param track Removed {@link MediaTrack} instance.
	 */
	void handleVideoRemoval(MediaTrack track) {
		if (removeVideoTrack(track)) {
			tryFinish();
		}
	}

    /**
     * Dispatches an event of a {@link TrackType#Video} track to {@link #videoEventListeners}.
     * @param track <code>{@link TrackType#Video}</code> instance
     * @param e <code>{@link VideoEvent}</code> raised by the track.
     */
    void dispatchVideoEvent(MediaTrack track, VideoEvent e) {
        ControlListener listener = videoEventListeners;
        if (listener != null) {
            listener.invoke(this, e);
        }
    }

    /**
     * To add <code>{@link TrackType#Audio}</code> track to the pipeline.<p/>
     *     before track being added instance is checked in {@link MediaPipeline#audioTracks}
     *     ,which is an <code>{@link ArrayList}</code> object contains all audio tracks
     *     with all listeners attached. After being the track added to the pipeline, {@link MediaPipeline#audioAddedListeners}
     *     invokes with track object. <p/>
     *     <code>{@link #audioDetachListener}</code> handles audio removal via {@link AudioDetachListener}.<br/>
     *     <code>{@link #audioEventListener}</code> handles audio event via {@link AudioEventListener}.
     *
     * @param track instance which added to audio track array.
     * @return returns <code>{@link Boolean}</code> whether is audio track added or not, while track must be {@link TrackType#Audio}.
     */
	public boolean addAudioTrack(MediaTrack track) {
		TrackType type = track.getType();
		// track must be non-null because getType is called on it. A null or wrong type returns
		// false before the lock is taken.
		if (type == null || !type.equals(TrackType.Audio)) {
			return false;
		}

		synchronized (lock) {
			// A duplicate returns false, so hooks are not registered twice and added-listeners do
			// not fire again.
			if (audioTracks.contains(track)) {
				return false;
			}

			audioTracks.add(track);

			// Hooks are registered under the same lock as the list insert, so a concurrent remove
			// never sees the track listed without its hooks.
			track.addOnDetachedListener(audioDetachListener);
			track.addAudioEventListener(audioEventListener);
		}

		// This runs after the lock is released, so callbacks never execute while the track lists
		// are locked.
		Callback listener = audioAddedListeners;
		if (listener != null) {
			listener.invoke(track);
		}

		return true;
	}

    /**
     * @param listener to add {@link Callback} <code>onAudioAdded</code> event.
     */
    public void addOnAudioAddedListener(Callback listener) {
		audioAddedListeners = (Callback) ListenerUtil.combine(audioAddedListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onVideoAdded</code> event.
     */
    public void addOnVideoAddedListener(Callback listener) {
		videoAddedListeners = (Callback) ListenerUtil.combine(videoAddedListeners, listener);
	}

    /**
     * @param listener to add {@link ControlListener} <code>onAudioEvent</code> event.
     */
    public void addAudioEventListener(ControlListener listener) {
		audioEventListeners = (ControlListener) ListenerUtil.combine(audioEventListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onAudioReady</code> event.
     */
	public void addOnAudioReadyListener(Callback listener) {
		audioReadyListeners = (Callback) ListenerUtil.combine(audioReadyListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onAudioCompleted</code> event.
     */
    public void addOnAudioCompletedListener(Callback listener) {
		audioCompletedListeners = (Callback) ListenerUtil.combine(audioCompletedListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onStarted</code> event.
     */
    public void addOnStartedListener(Callback listener) {
		startedListeners = (Callback) ListenerUtil.combine(startedListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onAudioRemoved</code> event.
     */
    public void addOnAudioRemovedListener(Callback listener) {
		audioRemovedListeners = (Callback) ListenerUtil.combine(audioRemovedListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onVideoRemoved</code> event.
     */
    public void addOnVideoRemovedListener(Callback listener) {
		videoRemovedListeners = (Callback) ListenerUtil.combine(videoRemovedListeners, listener);
	}

    /**
     * @param listener to add {@link ControlListener} <code>onVideoEvent</code> event.
     */
    public void addVideoEventListener(ControlListener listener) {
		videoEventListeners = (ControlListener) ListenerUtil.combine(videoEventListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onVideoReady</code> event.
     */
    public void addOnVideoReadyListener(Callback listener) {
		videoReadyListeners = (Callback) ListenerUtil.combine(videoReadyListeners, listener);
	}

    /**
     * @param listener to add {@link Callback} <code>onVideoCompleted</code> event.
     */
    public void addOnVideoCompletedListener(Callback listener) {
		videoCompletedListeners = (Callback) ListenerUtil.combine(videoCompletedListeners, listener);
	}

    /**
     * To add <code>{@link TrackType#Video}</code> track to the pipeline.<p/>
     *     before track being added instance is checked in {@link MediaPipeline#videoTracks}
     *     ,which is an <code>{@link ArrayList}</code> object contains all video tracks
     *     with all listeners attached. After being the track added to the pipeline, {@link MediaPipeline#videoAddedListeners}
     *     invokes with track object. <p/>
     *     <code>{@link #videoDetachListener}</code> handles video removal via {@link VideoDetachListener}.<br/>
     *     <code>{@link #videoEventListener}</code> handles video event via {@link VideoEventListener}.
     *
     * @param track instance which added to video track array.
     * @return returns <code>{@link Boolean}</code> whether is video track added or not, while track must be {@link TrackType#Video}.
     */
	public boolean addVideoTrack(MediaTrack track) {
		TrackType type = track.getType();
		if (type == null || !type.equals(TrackType.Video)) {
			return false;
		}

		synchronized (lock) {
			if (videoTracks.contains(track)) {
				return false;
			}

			videoTracks.add(track);

			track.addOnDetachedListener(videoDetachListener);
			track.addVideoEventListener(videoEventListener);
		}

		Callback listener = videoAddedListeners;
		if (listener != null) {
			listener.invoke(track);
		}

		return true;
	}

	/**
	 * Marks the pipeline finished once every audio and video track is finished, then invokes {@link #startedListeners}.
	 */
    private boolean tryFinish() {
		synchronized (lock) {
			// Once finished, later calls return false, so startedListeners fire at most once.
			// Nothing shown resets finished.
			if (isFinished()) {
				return false;
			}

			Iterator it;

			it = audioTracks.iterator();

			MediaTrack track;
			// Any unfinished track aborts the check. With no audio and no video tracks, the
			// pipeline finishes on the first call.
			while (it.hasNext()) {
				track = (MediaTrack) it.next();
				if (!track.isFinished()) {
					return false;
				}
			}

			it = videoTracks.iterator();
			while (it.hasNext()) {
				track = (MediaTrack) it.next();
				if (!track.isFinished()) {
					return false;
				}
			}

			// The flag is set inside the lock, so only one concurrent caller can pass the
			// isFinished check and fire the callback.
			setFinished(true);
		}

		Callback listener = startedListeners;
		if (listener != null) {
			listener.invoke(this);
		}

		return true;
	}

    /**
     * To release all audio and video tracks and drop the track listeners.
     */
	void releaseAll() {
		MediaTrack[] tracks;

		// Iterating snapshot copies means the lists can change during the release calls without
		// disturbing these loops.
		tracks = audioTrackArray();
		for (MediaTrack t : tracks) {
			t.release();
		}

		tracks = videoTrackArray();
		for (MediaTrack t : tracks) {
			t.release();
		}

		// The tracks themselves remain in the lists. Only the pipeline's own hooks are dropped.
		audioDetachListener = null;
		videoDetachListener = null;

		audioEventListener = null;
		videoEventListener = null;
	}

	/** Checks if audio tracks is ready or not. It uses {@link MediaTrack#isReady()} to check. */
    private boolean areAudioTracksReady() {
		// With no tracks this returns true, so an empty pipeline counts as ready.
		for (MediaTrack track: audioTrackArray()) {
			if (!track.isReady()) {
				return false;
			}
		}

		return true;
	}

	/** Checks if audio is ready or not. It uses {@link #areAudioTracksReady()} or {@link #areAudioTracksEnded()} to check. */
	public boolean isAudioReady() {
		if (this instanceof LiveMediaPipeline) {
			return areAudioTracksReady();
		} else {
			return areAudioTracksEnded();
		}
	}

	/** Checks if audio is ended or not. It uses {@link #audioTrackArray()} to check. */
	private boolean areAudioTracksEnded() {
		for (MediaTrack track: audioTrackArray()) {
			if (!track.isEnded()) {
				return false;
			}
		}

		return true;
	}

	/** Gets the first <code>{@link TrackType#Audio}</code> track from the {@link #audioTracks}.*/
	public MediaTrack firstAudioTrack() {
		synchronized (lock) {
			// Returns null when the list is empty. The size check and the get run under one lock,
			// so the list cannot empty in between.
			return ListUtil.size(audioTracks) == 0 ? null : (MediaTrack) ListUtil.toList(audioTracks).get(0);
		}
	}

	/** To return <code>{@link TrackType#Audio}</code> track array which contains <code>{@link MediaTrack}</code> instances.*/
	public MediaTrack[] audioTrackArray() {
		MediaTrack[] tracks;
		synchronized (lock) {
			// The copy is made under the lock. Callers iterate the array without holding it.
			tracks = (MediaTrack[]) audioTracks.toArray(new MediaTrack[0]);
		}
		return tracks;
	}

	/**
	 *  To return audio rate.<p/>
	 *  It is the rate of the first audio track, or 1 when there is no audio track.
	 */
    public float getAudioRate() {
        // Live pipelines report getLiveRate and other pipelines report getRate.
        if (this instanceof LiveMediaPipeline) {
            MediaTrack[] tracks = audioTrackArray();
            // The loop returns on its first pass, so only the first track counts. For example,
            // rates 1.5 and 2.0 give 1.5, and no tracks give 1.0.
            for (int i = 0; i < ArrayUtil.length(tracks); i ++) {
                return tracks[i].getLiveRate();
            }
            return 1.0f;
        } else {
            MediaTrack[] tracks = audioTrackArray();
            for (int i = 0; i < ArrayUtil.length(tracks); i ++) {
                return tracks[i].getRate();
            }
            return 1.0f;
        }
	}

	/** Checks if audio has been activated in any track.*/
	public boolean hasAudioActive() {
        for (MediaTrack track : audioTrackArray()) {
            if (track.isAudioActive()) {
                return true;
            }
        }
		return false;
	}

	public boolean hasVideoActive() {
        for (MediaTrack track : videoTrackArray()) {
            if (track.isVideoActive()) {
                return true;
            }
        }

		return false;
	}

	/** Checks if this pipeline has been finished or not. Finished and {@link #finished} has same value that set
     * by {@link #setFinished(boolean)}.
     * @return Returns <code>{@link Boolean}</code> that made by {@link #setFinished(boolean)}.
     */
    public boolean isFinished() {
		return finished;
	}

	/** To return {@link MediaPipeline} name. Uses {@link #setName(String)} to set {@link MediaPipeline} name.
     * @return Returns <code>{@link String}</code> instance of {@link #name}.
     * */
	public String getName() {
		return name;
	}

    /**
     * Checks if video tracks are ready.
     * @return return <code>{@link Boolean}</code> whether all of the video tracks are ready.
     */
    private boolean areVideoTracksReady() {
		for (MediaTrack track: videoTrackArray()) {
			if (!track.isReady()) {
				return false;
			}
		}

		return true;
	}

    /**
     * Checks if video track is ready.
     * @return return <code>{@link Boolean}</code> whether the video tracks are ready or ended.
     */
    public boolean isVideoReady() {
		if (this instanceof LiveMediaPipeline) {
			return areVideoTracksReady();
		} else {
			return areVideoTracksEnded();
		}
	}

    /**
     * Checks if video track is ended or not.
     * @return Returns <code>{@link Boolean}</code> whether all video tracks are ended.
     */
    private boolean areVideoTracksEnded() {
		for (MediaTrack track: videoTrackArray()) {
			if (!track.isEnded()) {
				return false;
			}
		}

		return true;
	}

    /**
     * Related to {@link MediaPipeline#videoTracks}
     * @return Returns the first video track of <code>{@link MediaTrack}</code> from {@link MediaPipeline#videoTracks}, or null.
     */
    public MediaTrack firstVideoTrack() {
		synchronized (lock) {
			return ListUtil.size(videoTracks) == 0 ? null : (MediaTrack) ListUtil.toList(videoTracks).get(0);
		}
	}

    /**
     * Related to {@link MediaPipeline#videoTracks}
     * @return Returns the video track array of <code>{@link MediaTrack}</code> which returns all {@link MediaPipeline#videoTracks}.
     */
    public MediaTrack[] videoTrackArray() {
		MediaTrack[] tracks;
		synchronized (lock) {
			tracks =  (MediaTrack[]) videoTracks.toArray(new MediaTrack[0]);
		}
		return tracks;
	}

    /**
     * To remove <code>{@link TrackType#Audio}</code> track from the pipeline.<p/>
     *     before track being removed instance is checked in {@link MediaPipeline#audioTracks}
     *     ,which is an <code>{@link ArrayList}</code> object contains all audio tracks
     *     with all listeners attached. After being the track removed from the pipeline, {@link MediaPipeline#audioRemovedListeners}
     *     invokes with track object. <p/>
     *     <code>{@link #audioDetachListener}</code> and <code>{@link #audioEventListener}</code> are detached from the track.
     *
     * @param track audio track which removed.
     * @return returns <code>{@link Boolean}</code> whether is audio track removed or not, while track must be {@link TrackType#Audio}.
     */
	public boolean removeAudioTrack(MediaTrack track) {
        TrackType type = track.getType();
        if (type == null || !type.equals(TrackType.Audio)) {
            return false;
        }

        synchronized (lock) {
            if (!audioTracks.contains(track)) {
                return false;
            }

            // Hooks are detached before the list removal, under the same lock, so the track never
            // stays listed without them.
            track.removeAudioEventListener(audioEventListener);
            track.removeOnDetachedListener(audioDetachListener);

            // The contains check above guarantees this removes exactly one entry.
            audioTracks.remove(track);
        }

        // This runs outside the lock, matching addAudioTrack.
        Callback listener = audioRemovedListeners;
        if (listener != null) {
            listener.invoke(track);
        }

        return true;
	}

    public void removeOnAudioAddedListener(Callback listener) {
		audioAddedListeners = (Callback) ListenerUtil.remove(audioAddedListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onVideoAdded</code> event.
     */
    public void removeOnVideoAddedListener(Callback listener) {
		videoAddedListeners = (Callback) ListenerUtil.remove(videoAddedListeners, listener);
	}

    /**
     * @param listener to remove {@link ControlListener} <code>onAudioEvent</code> event.
     */
    public void removeAudioEventListener(ControlListener listener) {
		audioEventListeners = (ControlListener) ListenerUtil.remove(audioEventListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onAudioReady</code> event.
     */
    public void removeOnAudioReadyListener(Callback listener) {
		audioReadyListeners = (Callback) ListenerUtil.remove(audioReadyListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onAudioCompleted</code> event.
     */
    public void removeOnAudioCompletedListener(Callback listener) {
		audioCompletedListeners = (Callback) ListenerUtil.remove(audioCompletedListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onStarted</code> event.
     */
    public void removeOnStartedListener(Callback listener) {
		startedListeners = (Callback) ListenerUtil.remove(startedListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onAudioRemoved</code> event.
     */
    public void removeOnAudioRemovedListener(Callback listener) {
		audioRemovedListeners = (Callback) ListenerUtil.remove(audioRemovedListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onVideoRemoved</code> event.
     */
    public void removeOnVideoRemovedListener(Callback listener) {
		videoRemovedListeners = (Callback) ListenerUtil.remove(videoRemovedListeners, listener);
	}

    /**
     * @param listener to remove {@link ControlListener} <code>onVideoEvent</code> event.
     */
    public void removeVideoEventListener(ControlListener listener) {
		videoEventListeners = (ControlListener) ListenerUtil.remove(videoEventListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onVideoReady</code> event.
     */
    public void removeOnVideoReadyListener(Callback listener) {
		videoReadyListeners = (Callback) ListenerUtil.remove(videoReadyListeners, listener);
	}

    /**
     * @param listener to remove {@link Callback} <code>onVideoCompleted</code> event.
     */
    public void removeOnVideoCompletedListener(Callback listener) {
		videoCompletedListeners = (Callback) ListenerUtil.remove(videoCompletedListeners, listener);
	}

	public boolean removeVideoTrack(MediaTrack track) {
        TrackType type = track.getType();
        if (type == null || !type.equals(TrackType.Video)) {
            return false;
        }

        synchronized (lock) {
            if (!videoTracks.contains(track)) {
                return false;
            }

            track.removeVideoEventListener(videoEventListener);
            track.removeOnDetachedListener(videoDetachListener);

            videoTracks.remove(track);
        }

        Callback listener = videoRemovedListeners;
        if (listener != null) {
            listener.invoke(track);
        }

        return true;
	}

    /**
     * Sets the {@link AudioConfig} for all available audio tracks.<br/>
     * Using {@link MediaPipeline#audioTrackArray()} it collects all available audio tracks and applies it to them one by one.
     */
    public void setAudioConfig(AudioConfig config) {
        for (MediaTrack track : audioTrackArray()) {
            track.setAudioConfig(config);
        }
	}

    /**
     * Sets the {@link VideoConfig} for all available video tracks.<br/>
     * Using {@link MediaPipeline#videoTrackArray()} it collects all available video tracks and applies it to them one by one.
     */
    public void setVideoConfig(VideoConfig config) {
        for (MediaTrack track : videoTrackArray()) {
            track.setVideoConfig(config);
        }
    }

	/**
	 * Only audio tracks receive the speed. Video tracks are not touched.
	 */
	public void setSpeed(float speed) {
		if (this instanceof LiveMediaPipeline) {
            for (MediaTrack track : audioTrackArray()) {
                track.setLiveRate(speed);
            }
        } else {
            for (MediaTrack track : audioTrackArray()) {
                track.setRate(speed);
            }
        }
	}

    /**
     * @param muted audio tracks will be muted via {@link MediaTrack#setAudioMuted(boolean)}
     */
	public void setAudioMuted(boolean muted) {
        for (MediaTrack track : audioTrackArray()) {
            track.setAudioMuted(muted);
        }
    }

    /**
     * @param muted video tracks will be muted via {@link MediaTrack#setVideoMuted(boolean)}
     */
	public void setVideoMuted(boolean muted) {
        for (MediaTrack track : videoTrackArray()) {
            track.setVideoMuted(muted);
        }
    }

	/** Sets finished */
    private void setFinished(boolean f) {
		finished = f;
	}

	/** Sets name of this {@link MediaPipeline} */
    private void setName(String name) {
		this.name = name;
	}

	/** Checks if audio is ready to call {@link #completeAudio()} or otherwise use {@link #updateAudioReady()}. */
    public boolean advanceAudio() {
		// Each call advances one step: a ready pipeline completes, otherwise readiness is updated.
		if (isAudioReady()) {
			return completeAudio();
		} else {
			return updateAudioReady();
		}
	}

	/** Checks if video is ready to call {@link #completeVideo()} or otherwise use {@link #updateVideoReady()}. */
    public boolean advanceVideo() {
		if (isVideoReady()) {
			return completeVideo();
		} else {
			return updateVideoReady();
		}
	}

    /**
     * Completes audio. It is differed if this is instance from {@link LiveMediaPipeline}. <p/>
     * On success {@link #audioCompletedListeners} is invoked.
     * @return whether all audio tracks completed
     */
    public boolean completeAudio() {
		boolean result;

		// Live pipelines call completeLive and other pipelines call complete.
		if (this instanceof LiveMediaPipeline) {
			result = completeLiveAudioTracks();
		} else {
			result = completeAudioTracks();
		}

		if (result) {
			Callback listener = audioCompletedListeners;
			if (listener != null) {
				listener.invoke(this);
			}
		}

		return result;
	}

	/** Completes the audio tracks of a {@link LiveMediaPipeline}. */
    private boolean completeLiveAudioTracks() {
		boolean value = true;
		for (MediaTrack track : audioTrackArray()) {
			// Because && short-circuits, tracks after the first false are not completed in this
			// call. With no tracks the result is true.
			value = value && track.completeLive();
		}
		return value;
	}

	/** Completes the audio tracks of a {@link MediaPipeline}. */
    private boolean completeAudioTracks() {
		boolean value = true;
		for (MediaTrack track : audioTrackArray()) {
			value = value && track.complete();
		}
		return value;
	}

    /**
     * Completes video. It is differed if this is instance from {@link LiveMediaPipeline}. <p/>
     * On success {@link #videoCompletedListeners} is invoked.
     * @return whether all video tracks completed
     */
    public boolean completeVideo() {
        boolean result;

        if (this instanceof LiveMediaPipeline) {
			result = completeLiveVideoTracks();
        } else {
			result = completeVideoTracks();
        }

        if (result) {
			Callback listener = videoCompletedListeners;
			if (listener != null) {
				listener.invoke(this);
			}
		}

		return result;
	}

	/** Completes the video tracks of a {@link LiveMediaPipeline}. */
    private boolean completeLiveVideoTracks() {
		boolean value = true;
		for (MediaTrack track : videoTrackArray()) {
			value = value && track.completeLive();
		}

		return value;
	}

	/** Completes the video tracks of a {@link MediaPipeline}. */
    private boolean completeVideoTracks() {
		boolean value = true;
		for (MediaTrack track : videoTrackArray()) {
			value = value && track.complete();
		}

		return value;
	}
}
