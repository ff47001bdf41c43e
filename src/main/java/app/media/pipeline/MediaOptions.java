/*
 * Base settings for media options: whether audio and video are on, the video width, height and
 * frame rate, and optional audio and video device numbers held as NullableInteger. All are plain
 * fields whose getters and setters do no checks.
 */
package app.media.pipeline;

import app.NullableInteger;

/**
 * Settings shared by MediaStreamOptions, MediaErrorOptions and MediaInfo.
 */
public abstract class MediaOptions
{
	private boolean audio;
	private boolean video;
	private int videoWidth;
	private int videoHeight;
	private int videoFrameRate;
	/**
	 * Each device number starts as a fresh NullableInteger rather than null, but the setters store
	 * whatever they are given, null included.
	 */
	private NullableInteger audioDeviceNumber = new NullableInteger();
	private NullableInteger videoDeviceNumber = new NullableInteger();

	public boolean getAudio() { return audio; }

	public void setAudio(boolean value) { audio = value; }

	public boolean getVideo() { return video; }

	public void setVideo(boolean value) { video = value; }

	public int getVideoWidth() { return videoWidth; }

	public void setVideoWidth(int value) { videoWidth = value; }

	public int getVideoHeight() { return videoHeight; }

	public void setVideoHeight(int value) { videoHeight = value; }

	public int getVideoFrameRate() { return videoFrameRate; }

	public void setVideoFrameRate(int value) { videoFrameRate = value; }

	public NullableInteger getAudioDeviceNumber() { return audioDeviceNumber; }

	public void setAudioDeviceNumber(NullableInteger value) { audioDeviceNumber = value; }

	public NullableInteger getVideoDeviceNumber() { return videoDeviceNumber; }

	public void setVideoDeviceNumber(NullableInteger value) { videoDeviceNumber = value; }
}
