/*
 * Describes a track by label, cname and ssrc; the constructor sets only the label, so cname stays
 * null and ssrc zero until set.
 */
package app.media.pipeline;

public class TrackInfo
{
	private String label;
	private String cname;
	private long ssrc;

	public TrackInfo(String label) { this.label = label; }

	public String getLabel() { return label; }

	public void setLabel(String value) { label = value; }

	public String getCname() { return cname; }

	public void setCname(String value) { cname = value; }

	public long getSsrc() { return ssrc; }

	public void setSsrc(long value) { ssrc = value; }
}
