/*
 * For parseDataChannelOptionsList, applies each key of an array element to its DataChannelOptions
 * through applyDataChannelOption, catching any exception from that call.
 */
package app.media.pipeline;

import app.PropertySetter;

final class DataChannelOptionsListSetter extends PropertySetter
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
