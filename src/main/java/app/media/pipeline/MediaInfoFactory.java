/*
 * Creates blank MediaInfo for parseMediaInfo, returning null if Converters.newMediaInfo throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class MediaInfoFactory extends InstanceFactory
{
	public MediaInfo create() {
		try {
			return Converters.newMediaInfo();
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public Object createInstance() {
		return create();
	}
}
