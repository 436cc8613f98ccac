/*
 * Checked exception wrapping an Eclipse IStatus; its message is the status message, read each time
 * getMessage is called.
 */
package com.ibm.ics.migration;

import org.eclipse.core.runtime.IStatus;

public class InvalidNatureException extends Exception {

	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private IStatus status;

	public InvalidNatureException(IStatus status) {
		this.status = status;
	}
	
	public IStatus getStatus() {
		return status;
	}
	
	@Override
	public String getMessage() {
		return getStatus().getMessage();
	}
}
