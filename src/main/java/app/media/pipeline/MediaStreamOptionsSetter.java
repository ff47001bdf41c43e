/*
 * Applies each parsed key to MediaStreamOptions through applyMediaStreamOption, catching any
 * exception so a null or failing key is skipped.
 */
package app.media.pipeline;

import app.PropertySetter;

final class MediaStreamOptionsSetter extends PropertySetter
{
	public void apply(MediaStreamOptions options, String key, String value) {
		try {
			Converters.applyMediaStreamOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((MediaStreamOptions)parameter, key, value);
	}
}
