/*
 * Checked exception for workflow state failures. Migrator.executeMigration catches it from
 * saveState and only logs it, so the migration goes on.
 */
package com.ibm.ics.migration;

/**
 * Exception generated during dialog workflow processing.
 */
public class StateException extends Exception {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2008, 2010.";
	private static final long serialVersionUID = 1L;
	
	protected StateException() {
	}
	
	public StateException(Throwable cause) {
		super(cause);
	}
}
