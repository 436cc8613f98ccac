/*
 * Abstract base that lets one catch handle FileNotFoundException, InvalidRepositoryException and
 * InvalidProjectNameException.
 */
package com.ibm.ics.migration;

public abstract class InvalidUserEntryException extends Exception {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;
}
