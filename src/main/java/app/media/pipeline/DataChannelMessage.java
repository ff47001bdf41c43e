/*
 * Carries one data channel message: the channel's options plus a string payload and a byte
 * payload, which are independent fields, each null until set.
 */
package app.media.pipeline;

public class DataChannelMessage
{
	private DataChannelOptions channel;
	private String dataString;
	private byte[] dataBytes;

	public DataChannelOptions getChannel() { return channel; }

	public void setChannel(DataChannelOptions value) { channel = value; }

	public String getDataString() { return dataString; }

	public void setDataString(String value) { dataString = value; }

	public byte[] getDataBytes() { return dataBytes; }

	public void setDataBytes(byte[] value) { dataBytes = value; }
}
