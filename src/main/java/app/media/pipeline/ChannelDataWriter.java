/*
 * Copies a ChannelData into a map through Converters and swallows any exception, so a failure is
 * never reported.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class ChannelDataWriter extends ObjectMapWriter
{
	public void write(ChannelData opts, HashMap dict)
	{
		try
		{
			Converters.fillChannelData(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		// The cast is outside the try, so a wrong argument type still throws.
		write((ChannelData)parameter, dict);
	}
}
