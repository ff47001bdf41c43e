/*
 * Creates blank DataChannelMessage objects for parseDataChannelMessage, or returns null if
 * Converters.newDataChannelMessage throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class DataChannelMessageFactory extends InstanceFactory
{
	public DataChannelMessage create() {
		try {
			return Converters.newDataChannelMessage();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
