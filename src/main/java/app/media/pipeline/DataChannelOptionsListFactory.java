/*
 * Creates each blank DataChannelOptions array element for parseDataChannelOptionsList, returning
 * null if construction throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class DataChannelOptionsListFactory extends InstanceFactory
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
