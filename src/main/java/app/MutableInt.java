/*
 * Mutable int holder whose value can be read and replaced after construction.
 */
package app;

public class MutableInt {
    private int value;

    public MutableInt(int value) { this.value = value; }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }
}
