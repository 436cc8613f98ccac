/*
 * Help context IDs for the wizard pages, each built as the shared prefix plus a page code; for
 * example, REPOSITORY_SELECTION_PAGE evaluates to "com.ibm.wbit.migration.ui.wmuw0130".
 */
package com.ibm.ics.migration.ui;

public class HelpContextIds {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	public static final String PREFIX_ID = "com.ibm.wbit.migration.ui."; //$NON-NLS-1$
	public static final String REPOSITORY_SELECTION_PAGE = PREFIX_ID + "wmuw0130"; //$NON-NLS-1$
	public static final String CONNECTOR_CONFIGURATION_PAGE = PREFIX_ID + "wmuw0135"; //$NON-NLS-1$
	public static final String CONVERSION_OPTIONS_PAGE = PREFIX_ID + "wmuw0140"; //$NON-NLS-1$
	public static final String SUMMARY_PAGE = PREFIX_ID + "wmuw0145"; //$NON-NLS-1$
}
