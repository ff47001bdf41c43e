/*
 * Applies each parsed key to VideoCaptureOptions through applyVideoCaptureOption, catching any
 * exception, including the one a null key raises at equals.
 */
package app.media.pipeline;

import app.PropertySetter;

final class VideoCaptureOptionsSetter extends PropertySetter
{
		public void apply(VideoCaptureOptions options,
						  String key, String value) {
			try {
				Converters.applyVideoCaptureOption(options, key, value);
			} catch(Exception e) {}
		}

		@Override
		public void setProperty(Object parameter, String key, String value) {
			apply((VideoCaptureOptions)parameter, key, value);
		}
}
