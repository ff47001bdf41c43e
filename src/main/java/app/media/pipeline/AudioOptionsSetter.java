/*
 * Applies one key and value to AudioOptions through Converters and swallows any exception, so a
 * failed conversion is never reported.
 */
package app.media.pipeline;

import app.PropertySetter;

final class AudioOptionsSetter extends PropertySetter
{
	public void apply(AudioOptions options, String key, String value) {
		try {
			Converters.applyAudioOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		// The cast is outside the try, so a non-AudioOptions argument still throws.
		apply((AudioOptions)parameter, key, value);
	}
}
