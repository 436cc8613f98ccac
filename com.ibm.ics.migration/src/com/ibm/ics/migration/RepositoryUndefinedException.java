/*
 * Specialises StateException, so any handler that catches StateException also catches this. It
 * carries either no cause or a wrapped cause.
 */
package com.ibm.ics.migration;

/**
 * Exception reporting a missing repository location.
 */
public class RepositoryUndefinedException extends StateException {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2008, 2010.";
	private static final long serialVersionUID = 1L;
	
	protected RepositoryUndefinedException() {
	}
	
	public RepositoryUndefinedException(Throwable cause) {
		super(cause);
	}
}
