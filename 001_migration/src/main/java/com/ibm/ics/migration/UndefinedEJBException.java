/*
 * Exception holding a Connector; its message is a localized template bound with that connector's
 * name when requested.
 */
package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;

public class UndefinedEJBException extends EmptyValueException 
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";
	
	private static final long serialVersionUID = 1L;

	private Connector connector;
	
	public UndefinedEJBException(Connector connectorIn)
	{
		this.connector = connectorIn;
	}

	/*
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage()
	{
		// Formed on each call from the stored connector, so no message text is kept in the
		// exception itself.
		return Messages.bind(Messages.UndefinedEJBException_Message, connector.getName());
	}
}
