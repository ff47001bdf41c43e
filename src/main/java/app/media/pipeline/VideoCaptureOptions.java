/*
 * Capture settings for a video device with optional audio: device numbers, frame size, frame and
 * clock rates, and the audio channel count and clock rate. All are plain fields with unchecked
 * getters and setters.
 */
package app.media.pipeline;

import app.NullableInteger;

public class VideoCaptureOptions
{
	/**
	 * Both device numbers start as fresh NullableInteger objects rather than null; the setters can
	 * still store null.
	 */
	private NullableInteger deviceNumber = new NullableInteger();
	private NullableInteger audioDeviceNumber = new NullableInteger();
	/**
	 * The int fields start at zero, and nothing here rejects zero or negative values.
	 */
	private int width;
	private int height;
	private int frameRate;
	private int clockRate;
	private boolean audio;
	private int audioChannels;
	private int audioClockRate;

	public NullableInteger getDeviceNumber() { return deviceNumber; }

	public void setDeviceNumber(NullableInteger value) { deviceNumber = value; }

	public NullableInteger getAudioDeviceNumber() { return audioDeviceNumber; }

	public void setAudioDeviceNumber(NullableInteger value) { audioDeviceNumber = value; }

	public int getWidth() { return width; }

	public void setWidth(int value) { width = value; }

	public int getHeight() { return height; }

	public void setHeight(int value) { height = value; }

	public int getFrameRate() { return frameRate; }

	public void setFrameRate(int value) { frameRate = value; }

	public int getClockRate() { return clockRate; }

	public void setClockRate(int value) { clockRate = value; }

	public boolean getAudio() { return audio; }

	public void setAudio(boolean value) { audio = value; }

	public int getAudioChannels() { return audioChannels; }

	public void setAudioChannels(int value) { audioChannels = value; }

	public int getAudioClockRate() { return audioClockRate; }

	public void setAudioClockRate(int value) { audioClockRate = value; }
}
