package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class TrackInfoArrayWriter extends ObjectMapWriter
{
	public void write(TrackInfo opts, HashMap dict)
	{
		try
		{
			Converters.fillTrackInfo(opts, dict);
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
