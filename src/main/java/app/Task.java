/*
 * Abstract unit of work; subclasses put the work in run.
 */
package app;

public abstract class Task {
    public abstract void run();
}
