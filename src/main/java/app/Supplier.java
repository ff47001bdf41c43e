/*
 * Abstract value source; subclasses implement get to return one.
 */
package app;

public abstract class Supplier {
    public abstract Object get();
}
