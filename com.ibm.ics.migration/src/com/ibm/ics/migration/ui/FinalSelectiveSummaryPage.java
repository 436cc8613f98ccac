package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.ArtifactType;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.SummaryData;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Shows the artifacts that will be migrated, after the supporting artifacts were modified.
 */
public class FinalSelectiveSummaryPage extends SelectiveSummaryPage {

	// page name
	protected static final String PAGE_NAME = "FinalSelectiveSummaryPage"; //$NON-NLS-1$

	public FinalSelectiveSummaryPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		// This page uses the same help context as the repository selection page.
		return HelpContextIds.REPOSITORY_SELECTION_PAGE;
	}

	@Override
	public String getTitle() {
		return Messages.FinalSelectiveSummaryPage_Title;
	}

	@Override
	public String getDescription() {
		return Messages.FinalSelectiveSummaryPage_Description;
	}

	@Override
	public void load() {
		// The field is refreshed from the context before super.load() runs, so the page shows the
		// list as it stands now.
		summaryList = getMigrationContext().getSummaryList();
		super.load();
	}

	@Override
	public IWizardPage getNextPage() {
		// Runs before save(), so the connectors left are the selected ones still in the context.
		for (SummaryData data : getMigrationContext().getSummaryList()) {
			if (data.isSelected() && data.getType() == ArtifactType.CONNECTOR
					&& getMigrationContext().getConnectors().containsKey(data.getName()))
				return getWizard().getPage("ConnectorConfigurationPage"); //$NON-NLS-1$
		}
		// When no selected connector remains in the context, connector configuration is skipped.
		return getWizard().getPage("ConversionOptionsPage"); //$NON-NLS-1$
	}
}
