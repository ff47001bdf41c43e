/*
 * Builds TrackInfo instances through Converters; any construction exception turns into a null
 * result.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class TrackInfoFactory extends InstanceFactory
{
	public TrackInfo create() {
		try {
			return Converters.newTrackInfo();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
