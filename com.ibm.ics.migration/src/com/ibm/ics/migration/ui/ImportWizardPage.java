package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.MigrationContext;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Wizard page that shares one MigrationContext with the other pages; load fills it from the
 * context and save writes back.
 */
public abstract class ImportWizardPage extends WizardPage {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$

	private MigrationContext migrationContext;
	
	public ImportWizardPage(String pageName, MigrationContext migrationContext) {
		super(pageName);
		setMigrationContext(migrationContext);
	}
	
	private void setMigrationContext(MigrationContext migrationContext) {
		this.migrationContext = migrationContext;
	}
	
	public MigrationContext getMigrationContext() {
		return migrationContext;
	}

	public abstract String getHelpContextId();
	
	/**
	 * Saves the content of the page to the migration context.
	 */
	public abstract void save();
	
	/**
	 * Load data from migration context into the page.
	 */
	public abstract void load();

}
