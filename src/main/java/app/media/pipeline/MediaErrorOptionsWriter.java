/*
 * Writes a MediaErrorOptions into a map through Converters, for the object-map writer machinery.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class MediaErrorOptionsWriter extends ObjectMapWriter
{
	public void write(MediaErrorOptions opts, HashMap dict)
	{
		try
		{
			// Any exception is swallowed, and the map keeps whatever was written before it.
			Converters.fillMediaErrorOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((MediaErrorOptions)parameter, dict);
	}
}
