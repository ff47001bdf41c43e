/*
 * Casts the object to AudioVideoOptions and fills the JSON map through fillAudioVideoOptions; an
 * exception thrown while filling is caught and ends the fill early.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class AudioVideoOptionsWriter extends ObjectMapWriter
{
	public void write(AudioVideoOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillAudioVideoOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((AudioVideoOptions)parameter, dict);
	}
}
