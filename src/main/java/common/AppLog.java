/*
 * Writes time-stamped lines to standard error; the error variants add an "ERROR " prefix, and the
 * variants taking a Throwable also print its stack trace.
 */
package common;

import java.io.PrintStream;

/**
 * The application's log: messages and errors go to standard error with a time stamp.
 */
public final class AppLog {
    private static PrintStream out = System.err;

    private AppLog() {}

    public static void log(String message) {
        // The stamp is the current Date in its toString form.
        out.println(new java.util.Date() + " " + message);
    }

    public static void log(String message, Throwable e) {
        log(message + ": " + e);
        // The trace follows the summary line on the same stream.
        e.printStackTrace(out);
    }

    public static void logError(String message) {
        log("ERROR " + message);
    }

    public static void logError(String message, Throwable e) {
        log("ERROR " + message, e);
    }

    public static void logException(String message, Throwable e) {
        log(message, e);
    }

    public static void error(String message, Throwable e) {
        logError(message, e);
    }

    public static void report(String message, Throwable e) {
        logError(message, e);
    }
}
