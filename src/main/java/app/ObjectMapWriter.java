package app;

import java.util.HashMap;

/**
 * Puts an object's members into dict as key to JSON text already serialized.
 */
public abstract class ObjectMapWriter
{
	public abstract void writeProperties(Object source, HashMap dict);
}
