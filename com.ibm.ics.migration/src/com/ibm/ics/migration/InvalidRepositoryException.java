/*
 * Repository-specific FileNotFoundException with its own message template, so a catch for
 * FileNotFoundException also catches it.
 */
package com.ibm.ics.migration;

import java.io.File;

public class InvalidRepositoryException extends FileNotFoundException {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	public InvalidRepositoryException(File file) {
		super(file);
	}
	
	@Override
	public String getMessage() {
		return Messages.bind(Messages.InvalidRepository_Message, getFile().getAbsolutePath());
	}
}
