/*
 * Creates blank DataChannelOptions for parseDataChannelOptions, returning null if
 * Converters.newDataChannelOptions throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class DataChannelOptionsFactory extends InstanceFactory
{
	public DataChannelOptions create() {
		try {
			return Converters.newDataChannelOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
