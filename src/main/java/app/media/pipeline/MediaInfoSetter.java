package app.media.pipeline;

import app.PropertySetter;

/**
 * Applies each parsed key to MediaInfo through the shared media option handling, catching any
 * exception, such as one from a null key.
 */
final class MediaInfoSetter extends PropertySetter
{
	public void apply(MediaInfo info, String key, String value) {
		try {
			Converters.applyMediaInfoOption(info, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((MediaInfo)parameter, key, value);
	}
}
