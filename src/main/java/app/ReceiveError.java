package app;

/**
 * A receive that failed; the transport is closed.
 */
public class ReceiveError {
}
