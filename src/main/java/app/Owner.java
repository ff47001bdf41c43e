/*
 * Abstract lookup hook that maps a host and port to an object.
 */
package app;

public abstract class Owner {
    public abstract Object lookup(String host, int port);
}
