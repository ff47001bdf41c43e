/*
 * Writes a VideoCaptureOptions into a map through Converters; an exception is swallowed and the
 * map keeps whatever was written before it.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class VideoCaptureOptionsWriter extends ObjectMapWriter
{
	public void write(VideoCaptureOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillVideoCaptureOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((VideoCaptureOptions)parameter, dict);
	}
}
