/*
 * Immutable: the constructor chosen fixes both presence and value.
 */
package app;

/**
 * A boolean that may be absent (no-arg constructor).
 */
public class NullableBoolean {
    private final boolean hasValue;
    private final boolean value;

    /**
     * An absent value also reads false, so call hasValue to tell it apart from a real false.
     */
    public NullableBoolean() { this.hasValue = false; this.value = false; }

    public NullableBoolean(boolean value) { this.hasValue = true; this.value = value; }

    public boolean hasValue() { return hasValue; }

    public boolean getValue() { return value; }

    public boolean getBooleanValue() { return value; }
}
