/*
 * Static helpers that print one line each: info, debug and warn add a level prefix on standard
 * output, error adds one on standard error, and print and write pass the message unchanged.
 */
package unnamed;

/**
 * Pesan log ke console.
 */
public final class Log {

    public static void print(String message) {
        System.out.println(message);
    }

    public static void info(String message) {
        System.out.println("INFO: " + message);
    }

    public static void debug(String message) {
        System.out.println("DEBUG: " + message);
    }

    public static void warn(String message) {
        System.out.println("WARN: " + message);
    }

    public static void error(String message) {
        System.err.println("ERROR: " + message);
    }

    public static void write(String message) {
        System.out.println(message);
    }
}
