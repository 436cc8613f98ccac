package com.ibm.ics.migration.util;

import com.ibm.ics.migration.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the plug-in's log.
 */
public class Log {

	private Log() {
		// to prevent instantiation
	}

	/**
	 * Logs the throwable as an error status; its message is the throwable's message, or its class
	 * name when it has none.
	 */
	public static void write(Throwable e) {
		// getMessage is null for many exceptions, such as a bare NullPointerException; toString
		// then still gives the class name.
		String message = e.getMessage() != null ? e.getMessage() : e.toString();
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, message, e));
	}
}
