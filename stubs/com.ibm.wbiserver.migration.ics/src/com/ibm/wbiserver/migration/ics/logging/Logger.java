// Stand-in for the migration engine (not the real one): the engine's logger with progress calls.
package com.ibm.wbiserver.migration.ics.logging;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * The engine's logger: messages are keys of the bundle {@link #BUNDLE}. The progress calls go to
 * the log here; the plug-in replaces {@link #INSTANCE} with a logger reporting to a progress
 * monitor.
 */
public class Logger extends java.util.logging.Logger {
	public static final String BUNDLE = "com.ibm.wbiserver.migration.ics.logging.ICSMigrationPIIMessages"; //$NON-NLS-1$

	/** The logger the engine writes to: by default one printing to the console. */
	public static Logger INSTANCE = new Logger("com.ibm.wbiserver.migration.ics", BUNDLE); //$NON-NLS-1$

	private boolean canceled;

	protected Logger(String name, String bundle) {
		super(name, null);
		// The bundle is loaded from this bundle's class loader, where it is.
		setResourceBundle(ResourceBundle.getBundle(bundle, Locale.getDefault(), Logger.class.getClassLoader()));
		if (getClass() == Logger.class) {
			addHandler(new AutoFlushStreamHandler(System.out, new CommandLineFormatter()));
		}
	}

	public void beginTask(String key, Object[] parms, int totalWork) {
		log(Level.INFO, key, parms);
	}

	public void setTaskName(String key, Object[] parms) {
		log(Level.INFO, key, parms);
	}

	/** Sets the task name to the given text (not a key). */
	public void setTaskName(String name) {
		setTaskName(name, null);
	}

	public void subTask(String key, Object[] parms) {
		log(Level.FINE, key, parms);
	}

	public void done() {
	}

	public void internalWorked(double work) {
	}

	public void worked(int work) {
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean value) {
		canceled = value;
	}

	/** Traces the exception with its stack (at FINE). */
	public void logException(Throwable t) {
		log(Level.FINE, t.toString(), t);
	}
}
