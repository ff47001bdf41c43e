package app;

/**
 * A long that may be absent (no-arg constructor).
 */
public class TimeValue {
    private final boolean hasValue;
    private final long value;

    public TimeValue() { this.hasValue = false; this.value = 0; }

    public TimeValue(long value) { this.hasValue = true; this.value = value; }

    public boolean hasValue() { return hasValue; }

    public long getValue() { return value; }
}
