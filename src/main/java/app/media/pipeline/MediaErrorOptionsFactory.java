/*
 * Creates blank MediaErrorOptions for parseMediaErrorOptions, returning null if
 * Converters.newMediaErrorOptions throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class MediaErrorOptionsFactory extends InstanceFactory
{
	public MediaErrorOptions create() {
		try {
			return Converters.newMediaErrorOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
