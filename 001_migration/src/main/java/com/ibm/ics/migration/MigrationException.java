/*
 * Checked exception for migration failures; subclasses use the protected constructor, and callers
 * wrap a cause with the public one.
 */
package com.ibm.ics.migration;

public class MigrationException extends Exception {

	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	protected MigrationException() {		
	}
	
	public MigrationException(Throwable t) {
		super(t);
	}
}
