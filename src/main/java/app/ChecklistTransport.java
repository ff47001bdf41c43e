package app;

/**
 * Told by the connectivity checker that a candidate pair was nominated.
 */
public abstract class ChecklistTransport {
    public abstract void signal();
}
