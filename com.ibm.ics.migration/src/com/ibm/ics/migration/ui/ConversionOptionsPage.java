/*
 * Wizard page wrapping a ConversionOptionsComposite. save turns the composite's result into the
 * page's error text and completion, and load fills the composite from the model and sets
 * completion without showing errors. The next page depends on the split-shared-library option.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.model.ConversionOption;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class ConversionOptionsPage extends ImportWizardPage {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	protected static final String PAGE_NAME = "ConversionOptionsPage";

	private ConversionOptionsComposite conversionOptionsComposite;

	public ConversionOptionsPage(MigrationContext migrationContext) {
		super(PAGE_NAME, migrationContext);
	}

	@Override
	public String getHelpContextId() {
		return "com.ibm.wbit.migration.ui.wmuw0140";
	}

	public void createControl(Composite parent) {
		setTitle(Messages.ConversionOptionsPage_Title);
		setDescription(Messages.ConversionOptionsPage_Description);

		Composite container = new Composite(parent, SWT.NONE);
		initializeDialogUnits(container);

		container.setLayout(new GridLayout());
		conversionOptionsComposite = new ConversionOptionsComposite(container, SWT.NONE, this);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The width hint taken from the parent's current width keeps the wrapping descriptions
		// from widening the page.
		gridData.widthHint = parent.getSize().x;
		conversionOptionsComposite.setLayoutData(gridData);

		// Applies the dialog font once the children are built; controls made later keep
		// the default font.
		Dialog.applyDialogFont(parent);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());
		// The page starts incomplete until load or save finds every option group valid.
		setPageComplete(false);
	}

	@Override
	public void save() {
		boolean isPageComplete = true;
		StringBuffer errorMessages = new StringBuffer();
		isPageComplete &= conversionOptionsComposite.save(errorMessages);
		// Any appended message becomes the error text; an empty buffer clears the error.
		if (errorMessages.length() > 0)
			setErrorMessage(errorMessages.toString());
		else
			setErrorMessage(null);
		setPageComplete(isPageComplete);
	}

	@Override
	public void load() {
		conversionOptionsComposite.load();
		// options loaded from a saved state complete the page as if chosen; unchosen ones are
		// reported once the user acts
		setPageComplete(conversionOptionsComposite.save(new StringBuffer()));
	}

	@Override
	public IWizardPage getNextPage() {
		// The libraries are named only when the shared library is split.
		if (getMigrationContext().getConversionOptions().getEnableSplitLib().getValue() == ConversionOption.Option.TRUE)
			return getWizard().getPage("NamingLibrariesPage"); //$NON-NLS-1$
		return getWizard().getPage("SummaryPage"); //$NON-NLS-1$
	}

}
