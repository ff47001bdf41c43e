/*
 * Applies one string key and value to a ChannelData through Converters.applyChannelDataOption,
 * dropping any exception it throws.
 */
package app.media.pipeline;

import app.PropertySetter;

final class ChannelDataSetter extends PropertySetter
{
	public void apply(ChannelData channelData, String key, String value) {
		try {
			Converters.applyChannelDataOption(channelData, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		// The parameter must be a ChannelData; this cast sits outside the try, so a wrong type
		// still throws.
		apply((ChannelData)parameter, key, value);
	}
}
