/*
 * Forwards to one java.util.logging logger named app. verbose maps to FINEST, debug to FINE, info
 * to INFO, warn to WARNING, and error and write to SEVERE. The formatting overloads check the
 * level before building any text. The Throwable overloads pass the message through unformatted,
 * with the exception attached.
 */
package app;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Leveled log over java.util.logging (logger "app"); messages take {n} arguments.
 */
public class Log {
    private static final Logger logger = Logger.getLogger("app");

    /**
     * Same test as isErrorEnabled: whether SEVERE is loggable.
     */
    public static boolean isEnabled() { return logger.isLoggable(Level.SEVERE); }

    public static boolean isVerboseEnabled() { return logger.isLoggable(Level.FINEST); }

    public static boolean isDebugEnabled() { return logger.isLoggable(Level.FINE); }

    public static boolean isWarnEnabled() { return logger.isLoggable(Level.WARNING); }

    public static boolean isErrorEnabled() { return logger.isLoggable(Level.SEVERE); }

    public static void verbose(String format, Object... args) { log(Level.FINEST, format, args); }

    public static void debug(String format, Object... args) { log(Level.FINE, format, args); }

    public static void info(String format, Object... args) { log(Level.INFO, format, args); }

    public static void warn(String format, Object... args) { log(Level.WARNING, format, args); }

    /**
     * Java picks this overload over the varargs one when the second argument is a Throwable, so
     * the exception is attached rather than formatted into the text.
     */
    public static void warn(String message, Throwable ex) { logger.log(Level.WARNING, message, ex); }

    public static void error(String format, Object... args) { log(Level.SEVERE, format, args); }

    public static void error(String message, Throwable ex) { logger.log(Level.SEVERE, message, ex); }

    public static void write(String message) { logger.log(Level.SEVERE, message); }

    public static void write(String message, Throwable ex) { logger.log(Level.SEVERE, message, ex); }

    private static void log(Level level, String format, Object[] args) {
        if (logger.isLoggable(level)) {
            // With no arguments the format text is logged as is, so braces in it survive. The
            // level check skips formatting for messages that would be dropped.
            logger.log(level, args == null || args.length == 0 ? format : StringUtil.format(format, args));
        }
    }
}
