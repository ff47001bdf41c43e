/*
 * Pairs a TrackInfo with a string payload; both fields are mutable and null until set.
 */
package app.media.pipeline;

public class ChannelData
{
	private TrackInfo channelInfo;
	private String data;

	public TrackInfo getChannelInfo() { return channelInfo; }

	public void setChannelInfo(TrackInfo value) { channelInfo = value; }

	public String getData() { return data; }

	public void setData(String value) { data = value; }
}
