/*
 * Casts the object to AudioOptions and fills the map through Converters.fillAudioOptions; an
 * exception thrown while filling is caught and ends the fill early.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class AudioOptionsWriter extends ObjectMapWriter
{
	public void write(AudioOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillAudioOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((AudioOptions)parameter, dict);
	}
}
