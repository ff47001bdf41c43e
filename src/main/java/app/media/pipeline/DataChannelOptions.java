/*
 * Describes a data channel by an ordering flag, a label and a subprotocol, all given to the
 * constructor and changeable later through setters.
 */
package app.media.pipeline;

public class DataChannelOptions
{
	private boolean unordered;
	private String label;
	private String subprotocol;
	/**
	 * Not set by the constructor, so it stays null until setIdentifier is called.
	 */
	private String identifier;

	public DataChannelOptions(boolean unordered, String label, String subprotocol)
	{
		this.unordered = unordered;
		this.label = label;
		this.subprotocol = subprotocol;
	}

	public boolean isUnordered() { return unordered; }

	public void setUnordered(boolean value) { unordered = value; }

	public String getLabel() { return label; }

	public void setLabel(String value) { label = value; }

	public String getSubprotocol() { return subprotocol; }

	public void setSubprotocol(String value) { subprotocol = value; }

	public String getIdentifier() { return identifier; }

	public void setIdentifier(String value) { identifier = value; }
}
