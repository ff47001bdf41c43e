/*
 * Builds ChannelData through Converters for the generic factory and returns null if that call
 * throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class ChannelDataFactory extends InstanceFactory
{
	public ChannelData create() {
		try {
			return Converters.newChannelData();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
