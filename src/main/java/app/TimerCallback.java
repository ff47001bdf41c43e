/*
 * Abstract no-argument callback; subclasses such as AssociationEstablishedHandler implement fire.
 */
package app;

public abstract class TimerCallback {
    public abstract void fire();
}
