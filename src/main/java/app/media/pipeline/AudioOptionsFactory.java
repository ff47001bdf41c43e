/*
 * Supplies JsonSerializer with blank AudioOptions from Converters.newAudioOptions, returning null
 * if construction throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class AudioOptionsFactory extends InstanceFactory
{
	public AudioOptions create() {
		try {
			return Converters.newAudioOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
