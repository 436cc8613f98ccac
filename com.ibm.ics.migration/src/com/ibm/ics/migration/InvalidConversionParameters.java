/*
 * Migration failure with no cause, whose message is always the fixed localized
 * InvalidConversionParameters text.
 */
package com.ibm.ics.migration;

public class InvalidConversionParameters extends MigrationException {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return Messages.InvalidConversionParameters_Message;
	}
}
