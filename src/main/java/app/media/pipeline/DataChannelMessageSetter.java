/*
 * Routes each parsed key to applyDataChannelMessageOption. An exception, for example from nested
 * channel parsing or base64 decoding, is caught and that key is skipped.
 */
package app.media.pipeline;

import app.PropertySetter;

final class DataChannelMessageSetter extends PropertySetter
{
	public void apply(DataChannelMessage message, String key, String value) {
		try {
			Converters.applyDataChannelMessageOption(message, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((DataChannelMessage)parameter, key, value);
	}
}
