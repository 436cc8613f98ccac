package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.ArtifactType;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.SummaryData;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>ArtifactsSelectionPage</code> is used to pick the collaborations and connectors to
 * migrate selectively, out of the repository loaded into the <code>EnvironmentManager</code>.
 */
public class ArtifactsSelectionPage extends ImportWizardPage {

	// page name
	protected static final String PAGE_NAME = "ArtifactsSelectionPage"; //$NON-NLS-1$

	/** Every artifact type (jar folder) of the repository, in the order of the summary list */
	private static final String[] TYPES = { "Collaboration", "Connector", "BusinessObject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"NativeMap", "Relationship", "CollaborationTemplate", "DBConnection", "Schedule" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private SelectiveComposite collabComposite;

	private SelectiveComposite connectorComposite;

	private Button fullRecursiveCheckbox;

	public ArtifactsSelectionPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		return HelpContextIds.REPOSITORY_SELECTION_PAGE;
	}

	public void createControl(Composite parent) {
		setTitle(Messages.ArtifactsSelectionPage_Title);
		setDescription(Messages.ArtifactsSelectionPage_Description);

		Composite container = new Composite(parent, SWT.NONE);
		initializeDialogUnits(container);
		container.setLayout(new GridLayout());

		collabComposite = new SelectiveComposite(ArtifactType.COLLABORATION_OBJECT.toString(), container, SWT.NONE);
		connectorComposite = new SelectiveComposite(ArtifactType.CONNECTOR.toString(), container, SWT.NONE);

		// The composites' own listeners move the items first, so the check sees the new lists.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				validate();
			}
		};
		collabComposite.addButton.addListener(SWT.Selection, listener);
		collabComposite.removeButton.addListener(SWT.Selection, listener);
		connectorComposite.addButton.addListener(SWT.Selection, listener);
		connectorComposite.removeButton.addListener(SWT.Selection, listener);

		fullRecursiveCheckbox = new Button(container, SWT.CHECK);
		fullRecursiveCheckbox.setText(Messages.ArtifactsSelectionPage_FullRecursive);

		Dialog.applyDialogFont(parent);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());

		// Complete until load() runs, so the page does not block Finish when it is never shown.
		setPageComplete(true);
	}

	/**
	 * Reports a pick of nothing as the page's error.
	 */
	private void validate() {
		// Counts both lists together, so one collaboration or one connector is enough.
		boolean pageComplete = collabComposite.getSelectedItems().length + connectorComposite.getSelectedItems().length > 0;
		setErrorMessage(pageComplete ? null : Messages.ArtifactsSelectionPage_NothingSelected);
		setPageComplete(pageComplete);
	}

	@Override
	public void load() {
		// Runs each time the page is loaded, rebuilding both lists from the repository and the
		// context.
		populate(collabComposite, "Collaboration", getMigrationContext().getSelectedCollabs()); //$NON-NLS-1$
		populate(connectorComposite, "Connector", getMigrationContext().getSelectedConnectors()); //$NON-NLS-1$
		fullRecursiveCheckbox.setSelection(getMigrationContext().isFullRecursive());
		// An empty pick blocks Next but is not reported before the user acts.
		setErrorMessage(null);
		setPageComplete(collabComposite.getSelectedItems().length + connectorComposite.getSelectedItems().length > 0);
	}

	/**
	 * Fills the composite with the repository's artifacts of the type; the selected names that are
	 * in the repository go to the selected list.
	 */
	private void populate(SelectiveComposite composite, String type, String[] selectedNames) {
		ArrayList<String> available = getNames(type);
		ArrayList<String> selected = new ArrayList<String>();
		for (String name : selectedNames) {
			// remove returns true only if the name is in the repository list. Saved names no
			// longer in the repository are therefore dropped, and a repeated name is kept once
			// because its second removal fails.
			if (available.remove(name))
				selected.add(name);
		}
		composite.populateData(available, selected);
	}

	@Override
	public void save() {
		MigrationContext context = getMigrationContext();
		String[] collabs = collabComposite.getSelectedItems();
		String[] connectors = connectorComposite.getSelectedItems();
		boolean fullRecursive = fullRecursiveCheckbox.getSelection();

		// The supporting artifacts chosen earlier are kept only for the same picks (e.g. those
		// restored from the saved state); other picks require other ones.
		if (!sameNames(collabs, context.getSelectedCollabs()) || !sameNames(connectors, context.getSelectedConnectors())
				|| fullRecursive != context.isFullRecursive()) {
			// Reset to empty arrays, not null, because createSummaryList passes them on to
			// getArtifacts and Arrays.asList.
			context.setSelectedBOs(new String[0]);
			context.setSelectedMaps(new String[0]);
			context.setSelectedRelationships(new String[0]);
		}
		context.setSelectedCollabs(collabs);
		context.setSelectedConnectors(connectors);
		context.setFullRecursive(fullRecursive);
		context.setSummaryList(createSummaryList(context));

		// Runs after the context is stored, so an empty pick is saved first and then reported as
		// an error.
		validate();
	}

	/**
	 * Compares as sets, ignoring order and repeats, so ["A","B"] equals ["B","A","A"].
	 */
	private static boolean sameNames(String[] names, String[] otherNames) {
		return new HashSet<String>(Arrays.asList(names)).equals(new HashSet<String>(Arrays.asList(otherNames)));
	}

	@Override
	public IWizardPage getNextPage() {
		// Always goes to this page by its name, whatever the wizard's page order, so the name must
		// match that page's own.
		return getWizard().getPage("CurrentSelectiveSummaryPage"); //$NON-NLS-1$
	}

	/**
	 * @param type artifact type (jar folder name)
	 * @return the names of the repository's artifacts of the type, sorted
	 */
	static ArrayList<String> getNames(String type) {
		ArrayList<String> names = new ArrayList<String>();
		for (DependArtifact artifact : EnvironmentManager.INSTANCE.getArtifacts(type)) {
			names.add(artifact.getName());
		}
		return names;
	}

	/**
	 * @param type artifact type (jar folder name)
	 * @param names artifact names
	 * @return the repository's artifacts of the type that have one of the names
	 */
	static ArrayList<DependArtifact> getArtifacts(String type, String[] names) {
		// The result follows the repository's order, not the order of the names. Names with no
		// artifact of the type are skipped.
		List<String> nameList = Arrays.asList(names);
		ArrayList<DependArtifact> artifacts = new ArrayList<DependArtifact>();
		for (DependArtifact artifact : EnvironmentManager.INSTANCE.getArtifacts(type)) {
			if (nameList.contains(artifact.getName()))
				artifacts.add(artifact);
		}
		return artifacts;
	}

	/**
	 * @return the context's picked collaborations and connectors
	 */
	static ArrayList<DependArtifact> getPicks(MigrationContext context) {
		// getArtifacts builds a new list each time, so adding to it here and in createSummaryList
		// shares nothing with other callers.
		ArrayList<DependArtifact> picks = getArtifacts("Collaboration", context.getSelectedCollabs()); //$NON-NLS-1$
		picks.addAll(getArtifacts("Connector", context.getSelectedConnectors())); //$NON-NLS-1$
		return picks;
	}

	/**
	 * Lists every artifact of the repository, selected when the context's picks and supporting
	 * artifacts depend on it (or are it), so the summary pages show what is and what is not
	 * migrated. All levels of dependencies count when the context is full recursive, else only
	 * direct ones.
	 * 
	 * @return the summary list
	 */
	static ArrayList<SummaryData> createSummaryList(MigrationContext context) {
		ArrayList<DependArtifact> roots = getPicks(context);
		roots.addAll(getArtifacts("BusinessObject", context.getSelectedBOs())); //$NON-NLS-1$
		roots.addAll(getArtifacts("NativeMap", context.getSelectedMaps())); //$NON-NLS-1$
		roots.addAll(getArtifacts("Relationship", context.getSelectedRelationships())); //$NON-NLS-1$
		// Supporting artifacts are roots too, so their dependencies count as well as those of the
		// picks.
		Set<DependArtifact> dependencies = EnvironmentManager.INSTANCE.getDependencies(roots, context.isFullRecursive());
		ArrayList<SummaryData> summaryList = new ArrayList<SummaryData>();
		// Every artifact of these types is listed, selected or not. Artifacts of any other type
		// never appear in the summary.
		for (String type : TYPES) {
			for (DependArtifact artifact : EnvironmentManager.INSTANCE.getArtifacts(type)) {
				SummaryData data = new SummaryData(artifact);
				data.setSelected(dependencies.contains(artifact));
				summaryList.add(data);
			}
		}
		return summaryList;
	}
}
