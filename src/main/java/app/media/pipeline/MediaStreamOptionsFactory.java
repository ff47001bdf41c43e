/*
 * Creates blank MediaStreamOptions for parseMediaStreamOptions, returning null if
 * Converters.newMediaStreamOptions throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class MediaStreamOptionsFactory extends InstanceFactory
{
	public MediaStreamOptions create() {
		try {
			return Converters.newMediaStreamOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
