/*
 * Shows the supporting business objects, maps and relationships picked for a selective migration
 * in three side-by-side lists, and lets the user change them through a dialog. load() fills the
 * per-kind `selected` lists from the migration context's summary entries that are marked selected.
 * The dialog works on copies of those lists, and only OK writes them back and refreshes the page
 * lists. save() stores the selected names and the remaining repository names per kind in the
 * context, then rebuilds its summary list. load() must run before showSelected(), save() or the
 * dialog, because they index into `selected`.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.ArtifactType;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.SummaryData;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>ModifySelectedArtifactsPage</code> shows the supporting business objects, maps and
 * relationships of the selective migration; a dialog adds or removes them, except those the
 * picked collaborations and connectors require.
 */
public class ModifySelectedArtifactsPage extends ImportWizardPage {

	// page name
	protected static final String PAGE_NAME = "ModifySelectedArtifactsPage"; //$NON-NLS-1$

	/** The supporting kinds (jar folder names), business objects, maps, relationships */
	private static final String[] TYPES = { "BusinessObject", "NativeMap", "Relationship" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Parallel to TYPES, so index i names the same kind in both. The labels and the summary-entry
	 * match use this array, while repository and dependency lookups use the jar folder names.
	 */
	private static final ArtifactType[] ARTIFACT_TYPES = { ArtifactType.BOSINESS_OBJECT, ArtifactType.MAP,
			ArtifactType.RELATIONSHIP };

	/** The current names of each kind, in the order of TYPES */
	private ArrayList<ArrayList<String>> selected = new ArrayList<ArrayList<String>>();

	/**
	 * One list widget per kind, indexed like TYPES; filled by showSelected().
	 */
	private List[] lists = new List[TYPES.length];

	public ModifySelectedArtifactsPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		return HelpContextIds.REPOSITORY_SELECTION_PAGE;
	}

	public void createControl(Composite parent) {
		setTitle(Messages.ModifySelectedArtifactsPage_Title);
		setDescription(Messages.ModifySelectedArtifactsPage_Description);

		Composite container = new Composite(parent, SWT.NONE);
		initializeDialogUnits(container);
		// One equal-width column per kind, so the label row and the list row line up and the
		// button falls into the first cell of a third row.
		container.setLayout(new GridLayout(TYPES.length, true));

		for (int i = 0; i < TYPES.length; i++) {
			new Label(container, SWT.NONE).setText(ARTIFACT_TYPES[i].toString());
		}
		for (int i = 0; i < TYPES.length; i++) {
			lists[i] = new List(container, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			lists[i].setLayoutData(new GridData(GridData.FILL_BOTH));
		}

		Button modifyButton = new Button(container, SWT.PUSH);
		modifyButton.setText(Messages.ModifySelectedArtifactsPage_Button);
		modifyButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only OK refreshes the lists, because okPressed() is the only place the dialog
				// writes `selected`; Cancel leaves the page state unchanged.
				if (new SupportArtifactsDialog(getShell()).open() == Dialog.OK)
					showSelected();
			}
		});

		Dialog.applyDialogFont(parent);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());
		// The page has no input to validate, so it is complete from the start.
		setPageComplete(true);
	}

	private void showSelected() {
		for (int i = 0; i < TYPES.length; i++) {
			// Replaces each list's items with that kind's current names. This throws
			// IndexOutOfBoundsException if load() has not yet built an entry per kind.
			lists[i].setItems(selected.get(i).toArray(new String[selected.get(i).size()]));
		}
	}

	@Override
	public void load() {
		// Cleared so that revisiting the page rebuilds the lists instead of appending to them.
		selected.clear();
		for (int i = 0; i < TYPES.length; i++) {
			ArrayList<String> names = new ArrayList<String>();
			for (SummaryData data : getMigrationContext().getSummaryList()) {
				// For example, a selected summary entry of type ArtifactType.MAP lands in
				// selected.get(1). Unselected entries are skipped.
				if (data.isSelected() && data.getType() == ARTIFACT_TYPES[i])
					names.add(data.getName());
			}
			selected.add(names);
		}
		showSelected();
	}

	/**
	 * @return the repository's names of the kind that are not selected
	 */
	private ArrayList<String> getUnselected(int kind) {
		// Subtracts every occurrence of the selected names. For example, repository names [A, B,
		// C] with selected [B] give [A, C].
		ArrayList<String> names = ArtifactsSelectionPage.getNames(TYPES[kind]);
		names.removeAll(selected.get(kind));
		return names;
	}

	private String[] getSelected(int kind) {
		return selected.get(kind).toArray(new String[selected.get(kind).size()]);
	}

	@Override
	public void save() {
		MigrationContext context = getMigrationContext();
		// Indices 0, 1 and 2 follow the TYPES order: business objects, maps, relationships.
		context.setSelectedBOs(getSelected(0));
		context.setSelectedMaps(getSelected(1));
		context.setSelectedRelationships(getSelected(2));
		context.setUnselectedBOs(getUnselected(0));
		context.setUnselectedMaps(getUnselected(1));
		context.setUnselectedRelationships(getUnselected(2));
		// Called after all six setters, so the context it receives already holds the new
		// selections.
		context.setSummaryList(ArtifactsSelectionPage.createSummaryList(context));
	}

	@Override
	public IWizardPage getNextPage() {
		return getWizard().getPage("FinalSelectiveSummaryPage"); //$NON-NLS-1$
	}

	/**
	 * Adds or removes supporting artifacts: all of the repository's artifacts of each kind are
	 * available, the current ones selected, and those the picks require locked.
	 */
	private class SupportArtifactsDialog extends TitleAreaDialog {

		/**
		 * One composite per kind, created in createDialogArea() and read in okPressed().
		 */
		private SelectiveComposite[] composites = new SelectiveComposite[TYPES.length];

		public SupportArtifactsDialog(Shell parentShell) {
			super(parentShell);
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			setTitle(Messages.ModifySelectedArtifactsPage_Title);
			setMessage(Messages.ModifySelectedArtifactsPage_Description);

			Set<DependArtifact> required = EnvironmentManager.INSTANCE.getDependencies(
					ArtifactsSelectionPage.getPicks(getMigrationContext()), getMigrationContext().isFullRecursive());
			for (int i = 0; i < TYPES.length; i++) {
				composites[i] = new SelectiveComposite(ARTIFACT_TYPES[i].toString(), area, SWT.NONE);
				// Passes a copy so edits in the dialog stay out of `selected` until OK.
				composites[i].populateData(getUnselected(i), new ArrayList<String>(selected.get(i)));
				ArrayList<String> locked = new ArrayList<String>();
				for (DependArtifact artifact : required) {
					// Dependencies are matched by jar folder name (TYPES), not by ArtifactType.
					if (TYPES[i].equals(artifact.getType()))
						locked.add(artifact.getName());
				}
				composites[i].setLockedTargetList(locked, this);
			}
			return area;
		}

		@Override
		protected Point getInitialSize() {
			// Fixed initial size in pixels; RESIZE in the constructor lets the user change it.
			return new Point(600, 650);
		}

		@Override
		protected void okPressed() {
			// The composites are disposed when the dialog closes, so their lists are read now.
			for (int i = 0; i < TYPES.length; i++) {
				// Arrays.asList returns a fixed-size view, so it is copied into the ArrayList type
				// that the field holds.
				selected.set(i, new ArrayList<String>(Arrays.asList(composites[i].getSelectedItems())));
			}
			super.okPressed();
		}
	}
}
