package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;

/**
 * Exception reporting that a connector with a native binding did not have a selected data handler.
 */
public class UndefinedDataHandlerException extends EmptyValueException {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2008, 2010.";
	private static final long serialVersionUID = 1L;
	
	private Connector connector;

	public UndefinedDataHandlerException(Connector connector) {
		super();
		this.connector = connector;
	}
	
	/**
	 * The message is built on each call from the connector name, so the connector must not be
	 * null.
	 */
	@Override
	public String getMessage() {
		return Messages.bind(Messages.UndefinedDataHandlerException_Message, connector.getName());
	}
}
