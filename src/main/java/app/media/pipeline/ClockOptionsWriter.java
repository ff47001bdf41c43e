/*
 * Copies ClockOptions into a map through Converters and swallows any exception, so a failure is
 * never reported.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class ClockOptionsWriter extends ObjectMapWriter
{
	public void write(ClockOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillClockOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		// The cast is outside the try, so a wrong argument type still throws.
		write((ClockOptions)parameter, dict);
	}
}
