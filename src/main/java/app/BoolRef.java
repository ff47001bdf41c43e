/*
 * Mutable boolean holder whose value can be read and replaced after construction.
 */
package app;

public class BoolRef {
    private boolean value;

    public BoolRef(boolean value) { this.value = value; }

    public boolean getValue() { return value; }

    public void setValue(boolean value) { this.value = value; }
}
