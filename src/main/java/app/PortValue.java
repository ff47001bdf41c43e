/*
 * A NullableInteger for a port whose constructor hands the value to the superclass.
 */
package app;

public class PortValue extends NullableInteger {
    public PortValue(int value) { super(value); }
}
