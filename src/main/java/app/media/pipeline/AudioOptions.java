/*
 * Holds a clock rate and a channel count as plain mutable ints, both zero until set.
 */
package app.media.pipeline;

public class AudioOptions
{
	private int clockRate;
	private int channels;

	public int getClockRate() { return clockRate; }

	public void setClockRate(int value) { clockRate = value; }

	public int getChannels() { return channels; }

	public void setChannels(int value) { channels = value; }
}
