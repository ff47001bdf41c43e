/*
 * Fills the JSON map for one TrackInfo through fillTrackInfo, for both single and array writes; an
 * exception while filling is caught.
 */
package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class TrackInfoWriter extends ObjectMapWriter
{
	public void write(TrackInfo info, HashMap dict)
	{
		try
		{
			Converters.fillTrackInfo(info, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((TrackInfo)parameter, dict);
	}
}
