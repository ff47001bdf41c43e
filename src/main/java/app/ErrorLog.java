package app;

public class ErrorLog {
    /** Reports an exception thrown by an event handler; where names the handler. */
    public static void log(Exception ex, String where) { Log.error(where, ex); }
}
