package app;

/**
 * Makes the empty object that the JSON engine fills, one member at a time.
 */
public abstract class InstanceFactory
{
	public abstract Object createInstance();
}
