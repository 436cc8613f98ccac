package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;

/**
 * Exception reporting that a connector with a JCA binding did not have a selected ejb interface.
 */
public class UndefinedEJBException extends EmptyValueException {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2008, 2010.";
	private static final long serialVersionUID = 1L;
	
	private Connector connector;

	public UndefinedEJBException(Connector connector) {
		super();
		this.connector = connector;
	}

	/**
	 * The message is built on each call and includes the connector name, so the connector must not
	 * be null.
	 */
	@Override
	public String getMessage() {
		return Messages.bind(Messages.UndefinedEJBException_Message, connector.getName());
	}
}
