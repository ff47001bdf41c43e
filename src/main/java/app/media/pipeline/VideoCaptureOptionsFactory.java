/*
 * Creates blank VideoCaptureOptions for parseVideoCaptureOptions, returning null if
 * Converters.newVideoCaptureOptions throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class VideoCaptureOptionsFactory extends InstanceFactory
{
	public VideoCaptureOptions create() {
		try {
			return Converters.newVideoCaptureOptions();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
