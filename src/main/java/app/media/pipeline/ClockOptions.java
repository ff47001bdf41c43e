/*
 * Holds one mutable clock rate, zero until set.
 */
package app.media.pipeline;

public class ClockOptions
{
	private int clockRate;

	public int getClockRate() { return clockRate; }

	public void setClockRate(int value) { clockRate = value; }
}
