/*
 * Routes each parsed key to applyMediaErrorOption, which handles exceptionMessage and the shared
 * media keys; any exception is caught and the key is skipped.
 */
package app.media.pipeline;

import app.PropertySetter;

final class MediaErrorOptionsSetter extends PropertySetter
{
	public void apply(MediaErrorOptions options, String key, String value) {
		try {
			Converters.applyMediaErrorOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((MediaErrorOptions)parameter, key, value);
	}
}
