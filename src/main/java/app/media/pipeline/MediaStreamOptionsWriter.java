/*
 * Writes a MediaStreamOptions into a map through Converters; an exception is swallowed and the map
 * keeps whatever was written.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class MediaStreamOptionsWriter extends ObjectMapWriter
{
	public void write(MediaStreamOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillMediaStreamOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((MediaStreamOptions)parameter, dict);
	}
}
