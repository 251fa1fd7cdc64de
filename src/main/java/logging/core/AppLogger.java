// The app's logger (called as AppLogger from several packages): static helpers that pass each message to Timber.
package logging.core;

import timber.log.Timber;

public final class AppLogger {

    private AppLogger() {
    }

    /**
     * Messages with args are formatted by Timber (String.format); a message without args is logged as is.
     */
    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t) {
        Timber.d(t);
    }

    public static void a(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void f(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logError(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void exceptionConsole(Throwable t) {
        Timber.e(t);
    }

    /**
     * Logger for one call with the given tag, e.g. AppLogger.tag("x").debug(..).
     */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String message, Object... args) {
            Timber.tag(tag).d(message, args);
        }

        public void log(String message) {
            Timber.tag(tag).d(message);
        }
    }
}
