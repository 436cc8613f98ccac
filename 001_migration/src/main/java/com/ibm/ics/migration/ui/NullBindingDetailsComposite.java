package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.model.Binding;

import org.eclipse.swt.widgets.Composite;

/**
 * Details composite for bindings that have no details to show or edit
 */
public class NullBindingDetailsComposite extends BindingDetailsComposite{
	public static final String COPYRIGHT = "© Copyright Example Vendor 2008, 2009."; //$NON-NLS-1$
	/**
	 * The binding is kept only by the superclass; this class adds no controls or state of its own.
	 */
	public NullBindingDetailsComposite(Composite parent, int style, ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.ImportWizardComposite#createControl()
	 */
	@Override
	protected void createControl() {
		// Does nothing because there is no UI to be created
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.BindingDetailsComposite#save(java.lang.StringBuffer)
	 */
	@Override
	public boolean save(StringBuffer errors) {
		// There is nothing to edit here, so saving always succeeds and appends no errors.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.BindingDetailsComposite#load()
	 */
	@Override
	public void load() {
		// Does nothing because there is no data to be loaded
	}
}
