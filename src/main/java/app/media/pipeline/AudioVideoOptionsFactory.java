/*
 * Creates blank AudioVideoOptions for JSON parsing through Converters.newAudioVideoOptions, or
 * returns null if that call throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class AudioVideoOptionsFactory extends InstanceFactory
{
	public AudioVideoOptions create() {
		try {
			return Converters.newAudioVideoOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
