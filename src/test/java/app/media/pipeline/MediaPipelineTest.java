/*
 * Tests the pipeline that holds audio and video tracks: which tracks it accepts, how it re-raises
 * track events to its own listeners, when it reports itself finished, and how advance calls step a
 * track through prepare and complete. The live variant is checked to use the live calls and the
 * live rate instead. A recording track subclass logs each call the pipeline makes and exposes
 * flags that the tests flip to steer readiness, end and success.
 */
package app.media.pipeline;

import static org.junit.Assert.*;

import app.Callback;
import app.ControlListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MediaPipelineTest {

    /** A device track as a caller would write one; it records what the pipeline asks of it. */
    static class DeviceTrack extends MediaTrack {
        final TrackType type;
        final List<String> calls = new ArrayList<>();
        /**
         * answer is what every prepare and complete call returns; ready, ended and finished are
         * returned by the matching getters.
         */
        boolean finished, ready, ended, answer = true;
        float rate = 1, liveRate = 1;

        DeviceTrack(TrackType type) { this.type = type; }

        /**
         * The track is marked finished before the detached event is raised, so a handler of that
         * event already sees it finished.
         */
        void detach() { finished = true; raiseDetached(); }

        public TrackType getType() { return type; }
        public boolean prepare() { calls.add("prepare"); return answer; }
        public boolean prepareLive() { calls.add("prepareLive"); return answer; }
        public boolean complete() { calls.add("complete"); return answer; }
        public boolean completeLive() { calls.add("completeLive"); return answer; }
        public boolean isReady() { return ready; }
        public boolean isEnded() { return ended; }
        public boolean isFinished() { return finished; }
        public void release() { calls.add("release"); }
        public void setAudioConfig(AudioConfig c) { calls.add("audioConfig"); }
        public void setVideoConfig(VideoConfig c) { calls.add("videoConfig"); }
        public void setRate(float r) { rate = r; }
        public void setLiveRate(float r) { liveRate = r; }
        public float getRate() { return rate; }
        public float getLiveRate() { return liveRate; }
        public void setAudioMuted(boolean m) { calls.add("audioMuted " + m); }
        public void setVideoMuted(boolean m) { calls.add("videoMuted " + m); }
        /**
         * Fixed answers let the tests check that the active queries consult tracks of the matching
         * kind.
         */
        public boolean isAudioActive() { return false; }
        public boolean isVideoActive() { return true; }
    }

    static Callback recorder(List<Object> into) {
        return new Callback() { public void invoke(Object arg) { into.add(arg); } };
    }

    /**
     * Stores both arguments in order, so each event appears as its sender followed by the event.
     */
    static ControlListener pairRecorder(List<Object> into) {
        return new ControlListener() { public void invoke(Object a, Object b) { into.add(a); into.add(b); } };
    }

    @Test
    public void holdsTracksForwardsEventsAndFinishesOnceWhenTracksDetach() {
        MediaPipeline pipeline = new MediaPipeline();
        DeviceTrack a1 = new DeviceTrack(TrackType.Audio), a2 = new DeviceTrack(TrackType.Audio);
        DeviceTrack v = new DeviceTrack(TrackType.Video);
        List<Object> added = new ArrayList<>(), removed = new ArrayList<>(), started = new ArrayList<>();
        List<Object> audioEvents = new ArrayList<>(), videoEvents = new ArrayList<>();
        pipeline.addOnAudioAddedListener(recorder(added));
        pipeline.addOnVideoAddedListener(recorder(added));
        pipeline.addOnAudioRemovedListener(recorder(removed));
        pipeline.addOnVideoRemovedListener(recorder(removed));
        pipeline.addOnStartedListener(recorder(started));
        pipeline.addAudioEventListener(pairRecorder(audioEvents));
        pipeline.addVideoEventListener(pairRecorder(videoEvents));

        assertTrue(pipeline.addAudioTrack(a1));
        assertTrue(pipeline.addAudioTrack(a2));
        assertTrue(pipeline.addVideoTrack(v));
        // Duplicates and tracks of the wrong kind are refused: a1 a second time, a video track
        // into audio, and an audio track into video.
        assertFalse(pipeline.addAudioTrack(a1));
        assertFalse(pipeline.addAudioTrack(v));
        assertFalse(pipeline.addVideoTrack(a1));
        // The audio and video added listeners share one list, which shows the order of adds across
        // both kinds.
        assertEquals(List.of(a1, a2, v), added);
        assertSame(a1, pipeline.firstAudioTrack());

        AudioEvent ae = new AudioEvent();
        VideoEvent ve = new VideoEvent();
        a2.raiseAudioEvent(ae);
        v.raiseVideoEvent(ve);
        // Each track event is re-raised with the pipeline as the first argument in place of the
        // track.
        assertEquals(List.of(pipeline, ae), audioEvents);
        assertEquals(List.of(pipeline, ve), videoEvents);

        // Detached audio tracks are removed, but started stays empty until every track is gone;
        // the last detach fires started once and marks the pipeline finished.
        a1.detach();
        a2.detach();
        assertTrue(started.isEmpty());
        assertFalse(pipeline.isFinished());
        v.detach();
        assertEquals(List.of(a1, a2, v), removed);
        assertEquals(List.of(pipeline), started);
        assertTrue(pipeline.isFinished());
        assertEquals(0, pipeline.audioTrackArray().length + pipeline.videoTrackArray().length);

        // A detached track is unhooked: its later events and detaches reach nobody.
        a1.raiseAudioEvent(ae);
        v.detach();
        assertEquals(2, audioEvents.size());
        assertEquals(1, started.size());
        // a1 is no longer held, so removing it returns false.
        assertFalse(pipeline.removeAudioTrack(a1));
    }

    @Test
    public void finishWaitsForEveryRemainingTrackAndRemovedListenerStopsFiring() {
        MediaPipeline pipeline = new MediaPipeline();
        DeviceTrack a = new DeviceTrack(TrackType.Audio), v = new DeviceTrack(TrackType.Video);
        List<Object> started = new ArrayList<>(), added = new ArrayList<>();
        Callback addedListener = recorder(added);
        pipeline.addOnStartedListener(recorder(started));
        pipeline.addOnAudioAddedListener(addedListener);
        pipeline.addAudioTrack(a);
        pipeline.removeOnAudioAddedListener(addedListener);
        pipeline.addVideoTrack(v);
        // This third audio track is added after the listener was removed, so it is not recorded.
        pipeline.addAudioTrack(new DeviceTrack(TrackType.Audio));
        assertEquals(List.of(a), added);

        // v is marked finished without raising detached, so it stays held, and a's detach then
        // checks the tracks that remain.
        v.finished = true;
        a.detach();
        // The other audio track is not finished, so the pipeline is not either.
        assertTrue(started.isEmpty());
        assertEquals(1, pipeline.audioTrackArray().length);
    }

    @Test
    public void plainPipelineStepsWithPrepareAndComplete() {
        MediaPipeline pipeline = new MediaPipeline();
        DeviceTrack a = new DeviceTrack(TrackType.Audio);
        List<Object> ready = new ArrayList<>(), completed = new ArrayList<>();
        pipeline.addOnAudioReadyListener(recorder(ready));
        pipeline.addOnAudioCompletedListener(recorder(completed));
        pipeline.addAudioTrack(a);

        // The first advance calls prepare, with the track not yet ended.
        assertTrue(pipeline.advanceAudio());
        assertEquals(List.of("prepare"), a.calls);
        a.ended = true;
        // Once the track reports ended, advance calls complete, and ready and completed have each
        // fired once.
        assertTrue(pipeline.advanceAudio());
        assertEquals(List.of("prepare", "complete"), a.calls);
        assertEquals(List.of(pipeline), ready);
        assertEquals(List.of(pipeline), completed);

        // When the track answers false, advance returns false and ready does not fire again.
        a.answer = false;
        a.ended = false;
        assertFalse(pipeline.advanceAudio());
        assertEquals(1, ready.size());
    }

    @Test
    public void livePipelineStepsWithTheLiveCalls() {
        LiveMediaPipeline pipeline = new LiveMediaPipeline();
        DeviceTrack a = new DeviceTrack(TrackType.Audio), v = new DeviceTrack(TrackType.Video);
        List<Object> ready = new ArrayList<>(), completed = new ArrayList<>();
        pipeline.addOnVideoReadyListener(recorder(ready));
        pipeline.addOnVideoCompletedListener(recorder(completed));
        pipeline.addAudioTrack(a);
        pipeline.addVideoTrack(v);

        // The live pipeline calls prepareLive; after the ready flag is set, the next advance calls
        // completeLive, while the audio track only gets prepareLive.
        assertTrue(pipeline.advanceVideo());
        v.ready = true;
        assertTrue(pipeline.isVideoReady());
        assertTrue(pipeline.advanceVideo());
        assertTrue(pipeline.advanceAudio());
        assertEquals(List.of("prepareLive", "completeLive"), v.calls);
        assertEquals(List.of("prepareLive"), a.calls);
        assertEquals(List.of(pipeline), ready);
        assertEquals(List.of(pipeline), completed);

        // setSpeed on the live pipeline changes only the live rate, and getAudioRate then reads
        // 1.5.
        pipeline.setSpeed(1.5f);
        assertEquals(1.5f, a.liveRate, 0);
        assertEquals(1f, a.rate, 0);
        assertEquals(1.5f, pipeline.getAudioRate(), 0);
    }

    @Test
    public void settingsGoToTheTracksOfTheirKind() {
        MediaPipeline pipeline = new MediaPipeline();
        // With no audio tracks, the audio rate reads 1.
        assertEquals(1f, pipeline.getAudioRate(), 0);
        DeviceTrack a1 = new DeviceTrack(TrackType.Audio), a2 = new DeviceTrack(TrackType.Audio);
        DeviceTrack v = new DeviceTrack(TrackType.Video);
        pipeline.addAudioTrack(a1);
        pipeline.addAudioTrack(a2);
        pipeline.addVideoTrack(v);

        pipeline.setAudioConfig(new AudioConfig());
        pipeline.setVideoConfig(new VideoConfig());
        pipeline.setAudioMuted(true);
        pipeline.setVideoMuted(false);
        pipeline.setSpeed(2f);
        // getAudioRate still gives 2 after a2 is changed to 3, so it does not read a2.
        a2.rate = 3f;

        // Audio settings reach the audio tracks only, in call order; video settings reach only the
        // video track.
        assertEquals(List.of("audioConfig", "audioMuted true"), a1.calls);
        assertEquals(List.of("videoConfig", "videoMuted false"), v.calls);
        assertEquals(2f, pipeline.getAudioRate(), 0);
        // setSpeed left the video track's rate at 1.
        assertEquals(1f, v.rate, 0);
        assertFalse(pipeline.hasAudioActive());
        assertTrue(pipeline.hasVideoActive());
    }
}
