/*
 * Summary page shown after the artifact picks. It reads the summary list from the context on load
 * and then leads to ModifySelectedArtifactsPage.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Shows what the picked collaborations and connectors depend on, before the supporting artifacts
 * are modified.
 */
public class CurrentSelectiveSummaryPage extends SelectiveSummaryPage {

	// page name
	protected static final String PAGE_NAME = "CurrentSelectiveSummaryPage"; //$NON-NLS-1$

	public CurrentSelectiveSummaryPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		return HelpContextIds.REPOSITORY_SELECTION_PAGE;
	}

	@Override
	public String getTitle() {
		return Messages.CurrentSelectiveSummaryPage_Title;
	}

	@Override
	public String getDescription() {
		return Messages.CurrentSelectiveSummaryPage_Description;
	}

	@Override
	public void load() {
		// The inherited summaryList must be set from the context before super.load(), so the base
		// page works with the current list.
		summaryList = getMigrationContext().getSummaryList();
		super.load();
	}

	@Override
	public IWizardPage getNextPage() {
		// The next page is looked up in the wizard by its page name.
		return getWizard().getPage("ModifySelectedArtifactsPage"); //$NON-NLS-1$
	}
}
