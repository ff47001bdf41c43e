/*
 * Applies one parsed key and its raw value text to AudioVideoOptions through
 * applyAudioVideoOption; an exception, such as one from a null key, is caught and that key is
 * skipped.
 */
package app.media.pipeline;

import app.PropertySetter;

final class AudioVideoOptionsSetter extends PropertySetter
{
	public void apply(AudioVideoOptions options, String key, String value) {
		try {
			Converters.applyAudioVideoOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((AudioVideoOptions)parameter, key, value);
	}
}
