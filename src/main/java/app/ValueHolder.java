/*
 * Mutable single-slot box that UdpSocket.receive uses for out parameters; get/set and
 * getValue/setValue read and write the same field.
 */
package app;

public class ValueHolder {
    private Object value;

    public ValueHolder(Object value) { this.value = value; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }

    public Object get() { return value; }

    public void set(Object value) { this.value = value; }
}
