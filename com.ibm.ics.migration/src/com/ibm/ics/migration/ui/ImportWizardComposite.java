package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.MigrationContext;

import org.eclipse.swt.widgets.Composite;

/**
 * Base for the composites on a wizard page; subclasses build their widgets in createControl and
 * write their values through save(StringBuffer).
 */
public abstract class ImportWizardComposite extends Composite {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	private ImportWizardPage page;
	
	public ImportWizardComposite(Composite parent, int style, ImportWizardPage page) {
		super(parent, style);
		setPage(page);
	}
	
	abstract protected void createControl();
	
	private void setPage(ImportWizardPage page) {
		this.page = page;
	}
	
	public ImportWizardPage getPage() {
		return this.page;
	}
	
	public MigrationContext getMigrationContext() {
		return getPage().getMigrationContext();
	}
	
	/**
	 * Saves the content of the whole page to the migration context.
	 */
	protected void save() {
		getPage().save();
	}
	
	/**
	 * Saves the content of the composite to the migration context.
	 * @param errorMessage description of an error, if one occurred
	 * @return true if the content was saved, otherwise false
	 */
	public abstract boolean save(StringBuffer errorMessage);
}
