package app;

/**
 * Applies one JSON member to an object; value is the member's raw JSON text.
 */
public abstract class PropertySetter
{
	public abstract void setProperty(Object target, String key, String value);
}
