/*
 * Holds mutable capture settings for audio and video devices: the audio clock rate and channel
 * count, a flag for video, and the video width, height, frame rate and clock rate.
 */
package app.media.pipeline;

import app.NullableInteger;

public class AudioVideoOptions
{
	/**
	 * Both device numbers start as fresh NullableInteger objects rather than null, so the getters
	 * return non-null unless a setter stores null.
	 */
	private NullableInteger deviceNumber = new NullableInteger();
	private NullableInteger videoDeviceNumber = new NullableInteger();
	private int clockRate;
	private int channels;
	/**
	 * False by default; the video ints below keep their zero defaults until set.
	 */
	private boolean video;
	private int videoWidth;
	private int videoHeight;
	private int videoFrameRate;
	private int videoClockRate;

	public NullableInteger getDeviceNumber() { return deviceNumber; }

	public void setDeviceNumber(NullableInteger value) { deviceNumber = value; }

	public NullableInteger getVideoDeviceNumber() { return videoDeviceNumber; }

	public void setVideoDeviceNumber(NullableInteger value) { videoDeviceNumber = value; }

	public int getClockRate() { return clockRate; }

	public void setClockRate(int value) { clockRate = value; }

	public int getChannels() { return channels; }

	public void setChannels(int value) { channels = value; }

	public boolean getVideo() { return video; }

	public void setVideo(boolean value) { video = value; }

	public int getVideoWidth() { return videoWidth; }

	public void setVideoWidth(int value) { videoWidth = value; }

	public int getVideoHeight() { return videoHeight; }

	public void setVideoHeight(int value) { videoHeight = value; }

	public int getVideoFrameRate() { return videoFrameRate; }

	public void setVideoFrameRate(int value) { videoFrameRate = value; }

	public int getVideoClockRate() { return videoClockRate; }

	public void setVideoClockRate(int value) { videoClockRate = value; }
}
