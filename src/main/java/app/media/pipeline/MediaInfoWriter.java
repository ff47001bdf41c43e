/*
 * Writes a MediaInfo into a map through Converters; an exception is swallowed and the map keeps
 * whatever was written.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class MediaInfoWriter extends ObjectMapWriter
{
	public void write(MediaInfo opts, HashMap dict)
	{
		try
		{
			Converters.fillMediaInfo(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((MediaInfo)parameter, dict);
	}
}
