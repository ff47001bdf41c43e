package app.media.pipeline;

import app.PropertySetter;

final class TrackInfoListSetter extends PropertySetter
{
	public void apply(TrackInfo options, String key, String value) {
		try {
			Converters.applyTrackInfoOption(options, key, value);
		} catch(Exception e) {}
	}

	@Override
	public void setProperty(Object parameter, String key, String value) {
		apply((TrackInfo)parameter, key, value);
	}
}
