package app;

/**
 * An int that may be absent (no-arg constructor).
 */
public class NullableInteger {
    private final boolean hasValue;
    private final int value;

    public NullableInteger() { this.hasValue = false; this.value = 0; }

    public NullableInteger(int value) { this.hasValue = true; this.value = value; }

    public boolean hasValue() { return hasValue; }

    public int getValue() { return value; }
}
