/*
 * Checked exception with no message, cause or data; its type alone signals the condition.
 */
package com.ibm.ics.migration;

public class EmptyValueException extends Exception {

	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

}
