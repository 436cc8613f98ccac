package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.EmptyValueException;
import com.ibm.ics.migration.InvalidProjectNameException;
import com.ibm.ics.migration.LibraryItemData;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.SummaryData;
import com.ibm.wbiserver.migration.ics.libsplitter.Lib;
import com.ibm.wbiserver.migration.ics.libsplitter.LibSplitter;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>NamingLibrariesPage</code> names each library the library splitter made of the shared
 * artifacts; each library becomes a shared module of that name.
 */
public class NamingLibrariesPage extends ImportWizardPage {

	// page name
	protected static final String PAGE_NAME = "NamingLibrariesPage"; //$NON-NLS-1$

	/**
	 * Scrolls the library groups vertically. load() resets its minimum height each time, so the
	 * scroll range fits the groups shown.
	 */
	private ScrolledComposite scrolledComposite;

	private Composite librariesComposite;

	/** The name field of each library shown */
	private Map<Lib, Text> nameFields = new LinkedHashMap<Lib, Text>();

	public NamingLibrariesPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		return HelpContextIds.CONVERSION_OPTIONS_PAGE;
	}

	public void createControl(Composite parent) {
		setTitle(Messages.NamingLibrariesPage_Title);
		setDescription(Messages.NamingLibrariesPage_Description);

		Composite container = new Composite(parent, SWT.NONE);
		initializeDialogUnits(container);
		container.setLayout(new FillLayout());

		scrolledComposite = new ScrolledComposite(container, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		librariesComposite = new Composite(scrolledComposite, SWT.NONE);
		librariesComposite.setLayout(new GridLayout());
		scrolledComposite.setContent(librariesComposite);

		Dialog.applyDialogFont(parent);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());

		// Complete until load() runs, so the page does not block Finish when it is never shown.
		setPageComplete(true);
	}

	@Override
	public void load() {
		// Old groups are disposed and the map cleared. Without this, a repeated load() would stack
		// a second set of groups, and save() would read fields of disposed widgets.
		for (Control control : librariesComposite.getChildren()) {
			control.dispose();
		}
		nameFields.clear();

		// The splitter is missing when splitting failed; that failure was logged.
		LibSplitter libSplitter = EnvironmentManager.INSTANCE.getLibSplitter();
		if (libSplitter != null) {
			// Names kept from the saved state or an earlier visit win over the default names.
			boolean named = false;
			for (Lib lib : libSplitter.getLibMap().values()) {
				// The lookup runs before addLibrary; otherwise the item added just below would
				// always count as kept. One kept item is enough to skip the default name.
				named |= getMigrationContext().getLibraryItem(lib.getId()) != null;
				LibraryItemData data = new LibraryItemData();
				data.setLibraryHashCode(lib.getId());
				data.setLibraryName(lib.getName());
				for (DependArtifact artifact : lib.getArtifacts()) {
					if ("BusinessObject".equals(artifact.getType())) //$NON-NLS-1$
						data.addSelectedBO(artifact.getName());
					else if ("NativeMap".equals(artifact.getType())) //$NON-NLS-1$
						data.addSelectedMap(artifact.getName());
					else if ("Relationship".equals(artifact.getType())) //$NON-NLS-1$
						data.addSelectedRel(artifact.getName());
				}
				getMigrationContext().addLibrary(data);
			}
			// The context's default library name is set from the shared artifact module name only
			// when no library already had an item.
			if (!named)
				getMigrationContext().setDefaultLibraryName(getMigrationContext().getSharedArtifactModuleName());

			// Groups are built in a second pass, after every library has an item in the context
			// and the default name is set, because createLibraryGroup reads each name from that
			// item.
			for (Lib lib : libSplitter.getLibMap().values()) {
				createLibraryGroup(lib);
			}
		}

		// The height is computed after the groups exist, so the scrolled composite shows its bar
		// once they outgrow the page.
		scrolledComposite.setMinHeight(librariesComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		librariesComposite.layout();
		// save() validates the fresh fields and sets completion. With no splitter there are no
		// fields, so the page stays complete and shows no error.
		save();
	}

	/**
	 * Shows a library: its name field and its artifacts.
	 */
	private void createLibraryGroup(Lib lib) {
		Group group = new Group(librariesComposite, SWT.SHADOW_ETCHED_IN);
		group.setText(Messages.NamingLibrariesPage_Library_Label);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Text nameField = new Text(group, SWT.BORDER);
		nameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// getLibraryItem must find an item here; load() adds one for every library before any
		// group is built.
		String name = getMigrationContext().getLibraryItem(lib.getId()).getLibraryName();
		nameField.setText(name == null ? "" : name); //$NON-NLS-1$
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every edit revalidates all name fields, not only this one.
				NamingLibrariesPage.this.save();
			}
		});
		nameFields.put(lib, nameField);

		List artifactList = new List(group, SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Leaves room for at most five rows; more artifacts scroll. With 3 artifacts and 15-pixel
		// items the hint is 45, with 8 it is 75. A library with no artifacts gets a hint of 0.
		gd.heightHint = artifactList.getItemHeight() * Math.min(lib.getArtifacts().size(), 5);
		artifactList.setLayoutData(gd);
		for (DependArtifact artifact : lib.getArtifacts()) {
			artifactList.add(new SummaryData(artifact).getType() + ": " + artifact.getName()); //$NON-NLS-1$
		}
	}

	/**
	 * @return the library name in the field
	 * @throws EmptyValueException - if the name is empty
	 * @throws InvalidProjectNameException - if the name isn't valid
	 */
	private String getLibraryName(Text nameField) throws InvalidProjectNameException, EmptyValueException {
		String name = nameField.getText();
		// Empty is checked first, so an empty name gives EmptyValueException, never an
		// invalid-name error.
		if (name.length() == 0)
			throw new EmptyValueException();
		// The name is not trimmed. The exception is built here only to ask which of its characters
		// are invalid.
		if (new InvalidProjectNameException(name).getInvalidCharacters().size() > 0)
			throw new InvalidProjectNameException(name);
		return name;
	}

	@Override
	public void save() {
		boolean pageComplete = true;
		StringBuffer message = new StringBuffer();

		for (Map.Entry<Lib, Text> entry : nameFields.entrySet()) {
			try {
				String name = getLibraryName(entry.getValue());
				// The engine writes the library's shared module under the library's name.
				getMigrationContext().getLibraryItem(entry.getKey().getId()).setLibraryName(name);
				// The Lib object gets the name too, so a later reader of the splitter's map sees
				// the edited name.
				entry.getKey().setName(name);
			} catch (InvalidProjectNameException e) {
				// Each bad name adds one line with the typed text; the final newline is trimmed
				// below.
				message.append(entry.getValue().getText() + ": " + e.getMessage() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
				pageComplete = false;
			} catch (EmptyValueException e) {
				// An empty name blocks Next without an error text, as on the repository page.
				pageComplete = false;
			}
		}

		if (message.length() > 0)
			setErrorMessage(message.toString().trim());
		else
			setErrorMessage(null);

		setPageComplete(pageComplete);
	}

	@Override
	public IWizardPage getNextPage() {
		// Always the summary page; this page never branches.
		return getWizard().getPage("SummaryPage"); //$NON-NLS-1$
	}
}
