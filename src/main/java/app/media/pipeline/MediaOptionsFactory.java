package app.media.pipeline;

import app.InstanceFactory;

final class MediaOptionsFactory extends InstanceFactory
{
	/**
	 * A construction exception is swallowed and comes back as null.
	 */
	public MediaStreamOptions create() {
		try {
			return Converters.newMediaOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
