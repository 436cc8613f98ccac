package com.ibm.ics.migration;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

/**
 * Adds every status logged to the plug-in's log to a Logger while it is registered with that log.
 */
public class LogListener implements ILogListener {

	private ILog log;
	private Logger logger;

	/**
	 * The listener does not register itself; the caller adds it to the log.
	 */
	public LogListener(ILog log, Logger logger) {
		this.log = log;
		this.logger = logger;
	}

	/**
	 * The plugin id is ignored: every status logged while the listener is registered is added.
	 */
	public void logging(IStatus status, String plugin) {
		logger.add(status);
	}

	/**
	 * Removes this listener from the log, so no further statuses reach the logger.
	 */
	public void dispose() {
		log.removeLogListener(this);
	}
}
