/*
 * Copies a DataChannelMessage into a map through Converters and swallows any exception, so a
 * failure is never reported to callers.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class DataChannelMessageWriter extends ObjectMapWriter
{
	public void write(DataChannelMessage opts, HashMap dict)
	{
		try
		{
			Converters.fillDataChannelMessage(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((DataChannelMessage)parameter, dict);
	}
}
