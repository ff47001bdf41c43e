package app.media.pipeline;

import java.util.HashMap;

import app.ObjectMapWriter;

final class DataChannelOptionsArrayWriter extends ObjectMapWriter
{
	public void write(DataChannelOptions opts, HashMap dict)
	{
		try
		{
			Converters.fillDataChannelOptions(opts, dict);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void writeProperties(Object parameter, HashMap dict)
	{
		write((DataChannelOptions)parameter, dict);
	}
}
