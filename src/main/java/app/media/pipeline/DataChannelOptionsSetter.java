/*
 * Applies each parsed key to a single DataChannelOptions through applyDataChannelOption; an
 * exception is caught and only that key is lost.
 */
package app.media.pipeline;

import app.PropertySetter;

final class DataChannelOptionsSetter extends PropertySetter
{
	public void apply(DataChannelOptions options, String key, String value) {
		try {
			Converters.applyDataChannelOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((DataChannelOptions)parameter, key, value);
	}
}
