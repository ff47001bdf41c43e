/*
 * Stores named attributes in a HashMap: a missing key reads as null, and setting a key again
 * replaces its value.
 */
package app;

import java.util.HashMap;

public class Base {
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public Object getAttribute(String key) { return attributes.get(key); }

    public void setAttribute(String key, Object value) { attributes.put(key, value); }

    public void removeAttribute(String key) { attributes.remove(key); }
}
