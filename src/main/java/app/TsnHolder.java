/*
 * Immutable wrapper around one long value, read back with getValue.
 */
package app;

public class TsnHolder {
    private final long value;

    public TsnHolder(long value) { this.value = value; }

    public long getValue() { return value; }
}
