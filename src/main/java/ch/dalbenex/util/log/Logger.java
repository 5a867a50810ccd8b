/*
 * Writes level-tagged lines, with any stack trace, to standard error through one shared instance.
 * Error messages print only while the calling thread's suppression count is zero;
 * disableErrorLogging and enableErrorLogging raise and lower that count in pairs. Verbose messages
 * print only in debug mode, which is fixed when the class loads.
 */
package ch.dalbenex.util.log;

import java.io.PrintStream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Minimal logger writing to {@link System#err}. Error logging can be suppressed per thread (nested).
 * Debug mode is enabled with the system property {@code ch.dalbenex.debug=true}.
 */
@ThreadSafe
public class Logger {

	/**
	 * The system property is read once here; setting it later changes nothing.
	 */
	private static final Logger INSTANCE = new Logger(Boolean.getBoolean("ch.dalbenex.debug"));

	private final boolean fDebugMode;

	private final ThreadLocal<int[]> fErrorLoggingDisabled = ThreadLocal.withInitial(() -> new int[1]);

	private Logger(final boolean debugMode) {
		fDebugMode = debugMode;
	}

	public static Logger instance() {
		return INSTANCE;
	}

	public boolean inDebugMode() {
		return fDebugMode;
	}

	/** Suppresses error logging in the current thread until the matching {@link #enableErrorLogging()}. */
	public void disableErrorLogging(@CheckForNull final Object context) {
		// Each call adds one, so two disable calls need two enable calls before errors print
		// again.
		fErrorLoggingDisabled.get()[0]++;
	}

	public void enableErrorLogging() {
		final int[] counter = fErrorLoggingDisabled.get();
		// Stopping at zero means a surplus enable call can't cancel a later disable in advance.
		if (counter[0] > 0) {
			counter[0]--;
		}
	}

	private boolean isErrorLoggingEnabled() {
		return fErrorLoggingDisabled.get()[0] == 0;
	}

	public void logInfo(final String message) {
		log("INFO", message, null);
	}

	public void logInfo(final Throwable throwable) {
		log("INFO", null, throwable);
	}

	public void logWarning(final String message) {
		log("WARNING", message, null);
	}

	public void logWarning(final Throwable throwable) {
		log("WARNING", null, throwable);
	}

	public void logWarning(final String message, final Throwable throwable) {
		log("WARNING", message, throwable);
	}

	public void logError(final String message) {
		if (isErrorLoggingEnabled()) {
			log("ERROR", message, null);
		}
	}

	public void logError(final Throwable throwable) {
		if (isErrorLoggingEnabled()) {
			log("ERROR", null, throwable);
		}
	}

	public void logVerbose(final String message) {
		if (fDebugMode) {
			log("VERBOSE", message, null);
		}
	}

	public void logVerbose(final Throwable throwable) {
		if (fDebugMode) {
			log("VERBOSE", null, throwable);
		}
	}

	private static void log(final String level, @CheckForNull final String message, @CheckForNull final Throwable throwable) {
		final PrintStream err = System.err;
		// Locking the stream keeps a message line and its stack trace together when threads log at
		// once.
		synchronized (err) {
			// Without a message the throwable's string form is printed, or "null" if the throwable
			// is null too.
			err.println("[" + level + "] " + (message != null ? message : String.valueOf(throwable)));
			if (throwable != null) {
				throwable.printStackTrace(err);
			}
		}
	}
}
