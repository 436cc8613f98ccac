/*
 * Checked exception extending StateException, built either bare by the package or subclasses, or
 * wrapping a cause.
 */
package com.ibm.ics.migration;

public class RepositoryUndefinedException extends StateException
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";
	
	private static final long serialVersionUID = 1L;

	protected RepositoryUndefinedException()
	{
		super();
	}

	public RepositoryUndefinedException(Throwable e)
	{
		super(e);
	}

}
