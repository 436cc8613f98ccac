/*
 * Base checked exception without its own message; bare instances only from package or subclasses,
 * public ones wrap a cause.
 */
package com.ibm.ics.migration;

public class StateException extends Exception
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";
	private static final long serialVersionUID = 1L;

	protected StateException()
	{
		super();
	}

	public StateException(Throwable e)
	{
		super(e);
	}

}
