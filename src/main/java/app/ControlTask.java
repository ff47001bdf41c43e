package app;

/** A two-argument task that a layout manager hands to its platform code to run with {@code invoke(a, b)}. */
public abstract class ControlTask extends ControlListener {
}
