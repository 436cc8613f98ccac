/*
 * Collects the input for a repository migration: the repository jar path, the shared artifact
 * module name, assembly editor template files and the selective migration flag. Every edit, browse
 * choice or checkbox click calls save. save validates each value and writes it into the
 * MigrationContext, and it reloads the context and environment when the repository file changes.
 * It then sets the error text and the page's completeness. load copies the context back into the
 * widgets, and getNextPage picks the next page from the selective migration flag and the number of
 * connectors in the context.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.EmptyValueException;
import com.ibm.ics.migration.FileNotFoundException;
import com.ibm.ics.migration.InvalidProjectNameException;
import com.ibm.ics.migration.InvalidRepositoryException;
import com.ibm.ics.migration.InvalidUserEntryException;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.StateException;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>RepositorySelectionPage</code> is used to pick the ICS repository
 * jar, the shared artifact module name, assembly editor templates and whether
 * to use selective migration.
 */
public class RepositorySelectionPage extends ImportWizardPage {

	public static final String	COPYRIGHT			= "\ufffd Copyright Sample Vendor 2008, 2010.";

	// page name
	protected static final String	PAGE_NAME			= "RepositorySelectionPage";	//$NON-NLS-1$

	// Repository controls
	private Combo					sharedArtifactModuleNameCombo;

	/**
	 * Holds the path the user typed or browsed to; getRepository reads it on each save.
	 */
	private Text					repositoryPathField;

	private Button					sourceBrowseJarsButton;

	/**
	 * save writes the files chosen here into the context with no checks beyond what getFiles
	 * throws.
	 */
	private MultiFileSelector		assemblyEditorTemplateSelector;

	/**
	 * Starts unchecked. Its value is copied to the context on each save, and getNextPage reads it
	 * back from there.
	 */
	private Button					selectiveMigrationCheckbox;

	public RepositorySelectionPage(MigrationContext context) {
		super(PAGE_NAME, context);
	}

	@Override
	public String getHelpContextId() {
		// createControl attaches context help under this id to the page's control.
		return "com.ibm.wbit.migration.ui.wmuw0130";
	}

	public void createControl(Composite parent) {
		setTitle(Messages.RepositorySelectionPage_Title);

		Composite fileSelectionArea = new Composite(parent, SWT.NONE);
		initializeDialogUnits(fileSelectionArea);

		// create the layout for the parent composite.
		fileSelectionArea.setLayout(new GridLayout());

		// create repositoryPathField
		createRepositorySelector(fileSelectionArea);

		// create shared artifact module name Combo Box
		createSharedArtifactModuleNameCombo(fileSelectionArea);

		// create assemblyEditorTemplate jars selector
		this.assemblyEditorTemplateSelector = new MultiFileSelector(
				fileSelectionArea, SWT.NONE, this);
		this.assemblyEditorTemplateSelector
				.setTitle(Messages.AssemblyEditorTemplates_Label);
		this.assemblyEditorTemplateSelector
				.setToolTip(Messages.AssemblyEditorTemplates_ToolTip);
		this.assemblyEditorTemplateSelector
				.setBrowseDialogTitle(Messages.AssemblyEditorTemplates_AddDialog_Title);
		this.assemblyEditorTemplateSelector.setFileExtentions("*.bbt", "*.*");

		// create selective migration checkbox
		this.selectiveMigrationCheckbox = new Button(fileSelectionArea,
				SWT.CHECK);
		this.selectiveMigrationCheckbox
				.setText(Messages.SelectiveMigrationCheckbox_Label);
		this.selectiveMigrationCheckbox.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		this.selectiveMigrationCheckbox.setSelection(false);
		this.selectiveMigrationCheckbox
				.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {
						//do nothing
					}

					public void widgetSelected(SelectionEvent e) {
						RepositorySelectionPage.this.save();
					}
				});

		// The dialog font is applied to the whole parent after all children exist, so every
		// control built above picks it up.
		Dialog.applyDialogFont(parent);
		setControl(fileSelectionArea);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(getControl(), getHelpContextId());

		// The page starts incomplete and stays so until a save finds every required value valid.
		setPageComplete(false);
	}

	/**
	 * Create the module name label and combo box for the source repository
	 * selection.
	 * 
	 * @param parent
	 * @return sharedArtifactModuleNameComposite The composite created.
	 */
	protected Composite createSharedArtifactModuleNameCombo(Composite parent) {
		// create composite
		Composite sharedArtifactModuleNameComposite = new Composite(parent,
				SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		sharedArtifactModuleNameComposite.setLayout(layout);
		sharedArtifactModuleNameComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		// create label
		Label sharedArtifactModuleNameLabel = new Label(
				sharedArtifactModuleNameComposite, SWT.NONE);
		sharedArtifactModuleNameLabel
				.setText(Messages.SharedArtifactModuleName_Label);

		// create shared artifact module name combo box
		this.sharedArtifactModuleNameCombo = new Combo(
				sharedArtifactModuleNameComposite, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		this.sharedArtifactModuleNameCombo.setLayoutData(gd);
		// The combo is editable, so a new name can be typed as well as an existing one picked.
		// Each key release and each pick runs save, so the name is checked as it is typed.
		this.sharedArtifactModuleNameCombo.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Do nothing
			}

			public void keyReleased(KeyEvent e) {
				RepositorySelectionPage.this.save();
			}
		});
		this.sharedArtifactModuleNameCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				// Do nothing
			}

			public void widgetSelected(SelectionEvent e) {
				RepositorySelectionPage.this.save();
			}
		});
		ToolTipListener toolTipListener = new ToolTipListener(
				Messages.SharedArtifactModuleName_ToolTip);
		this.sharedArtifactModuleNameCombo
				.addMouseTrackListener(toolTipListener);
		this.sharedArtifactModuleNameCombo
				.addFocusListener(toolTipListener);

		// add existing shared artifact projects to migration context and to
		// combo box
		getMigrationContext().clearExistingLibraryList();
		// The context's library list is cleared before the scan, so it ends up holding the
		// workspace projects that have the shared artifact module nature now; each match goes both
		// to the context and to the combo.
		for (IProject project : Environment.getWorkspace().getRoot()
				.getProjects()) {
			try {
				if (project.hasNature("com.ibm.wbit.project.sharedartifactmodulenature")) { //$NON-NLS-1$
					getMigrationContext().addExistingLibrary(project.getName());
					this.sharedArtifactModuleNameCombo.add(project.getName());
				}
			} catch (CoreException e) {
				// A project whose nature can't be read is logged and left out, and the scan goes
				// on.
				Log.write(e);
			}
		}

		return sharedArtifactModuleNameComposite;
	}

	/**
	 * @param parent
	 * @return selectorComposite
	 */
	protected Composite createRepositorySelector(Composite parent) {
		Composite selectorComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns: the label spans both, the path field fills the first, and the browse button
		// sits at the end of the second.
		layout.numColumns = 2;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		selectorComposite.setLayout(layout);
		selectorComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		Label repositoryPathLabel = new Label(selectorComposite, SWT.NONE);
		GridData labelGD = new GridData();
		labelGD.horizontalSpan = 2;
		repositoryPathLabel.setLayoutData(labelGD);
		repositoryPathLabel.setText(Messages.RepositoryPath_Label);
		this.repositoryPathField = new Text(selectorComposite, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		this.repositoryPathField.setLayoutData(gd);
		this.repositoryPathField.setFont(parent.getFont());
		this.repositoryPathField.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Do nothing
			}

			// Every key release runs save, which may open the typed jar through isValidRepository,
			// so the path is checked keystroke by keystroke.
			public void keyReleased(KeyEvent e) {
				RepositorySelectionPage.this.save();
			}
		});
		this.repositoryPathField.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				//do nothing
			}

			public void widgetSelected(SelectionEvent e) {
				RepositorySelectionPage.this.save();
			}
		});
		ToolTipListener toolTipListener = new ToolTipListener(
				Messages.RepositoryPath_ToolTip);
		this.repositoryPathField.addMouseTrackListener(toolTipListener);
		this.repositoryPathField.addFocusListener(toolTipListener);

		Composite buttonComposite = new Composite(selectorComposite, SWT.NONE);
		buttonComposite.setLayout(new FillLayout());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonComposite.setLayoutData(data);

		this.sourceBrowseJarsButton = new Button(buttonComposite, SWT.PUSH);
		this.sourceBrowseJarsButton
				.setText(Messages.RepositorySelectionPage_BrowseJarsButton);
		this.sourceBrowseJarsButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// Acts only on events from the browse button itself.
				if (event.widget == RepositorySelectionPage.this.sourceBrowseJarsButton)
					handleJarBrowseButtonPressed();
			}
		});

		return selectorComposite;
	}

	/**
	 * Open a FileDialog
	 */
	protected void handleJarBrowseButtonPressed() {
		// The current text seeds the dialog's start location and is compared with the choice
		// below.
		String currentSourceString = this.repositoryPathField.getText();
		FileDialog dialog = new FileDialog(this.repositoryPathField.getShell(),
				SWT.OPEN);

		dialog.setText(Messages.SelectRepository_Title);
		dialog.setFilterExtensions(new String[] { "*.jar" });//$NON-NLS-1$
		dialog
				.setFilterPath(getSourceDirectoryName(currentSourceString));

		String selectedFileName = dialog.open();

		// A null from open (dialog cancelled) or an unchanged path leaves the field alone and
		// skips save. setText fires no key event, so save is called explicitly.
		if (selectedFileName != null) {
			if (!selectedFileName.equals(currentSourceString)) {
				this.repositoryPathField.setText(selectedFileName);
				save();
			}
		}
	}

	/**
	 * Normalize the source path for use as the dialog filter path.
	 * 
	 * @param sourceNameText
	 * @return OS string of the source path.
	 */
	private String getSourceDirectoryName(String sourceNameText) {

		// Trims, then normalises: a bare device with no segments, such as C: on Windows, gains a
		// trailing separator so it names the drive root (C:\); any other path loses a trailing
		// separator, so C:\repo\ becomes C:\repo.
		IPath path = new Path(sourceNameText.trim());
		if (path.getDevice() != null && path.segmentCount() == 0)
			path = path.addTrailingSeparator();
		else
			path = path.removeTrailingSeparator();

		return path.toOSString();
	}

	/**
	 * @return Shared artifact module name for converted repository 
	 * @throws EmptyValueException - if the shared artifact module name is empty 
	 * @throws InvalidProjectNameException - if the shared artifact module name isn't valid
	 */
	public String getSharedArtifactModuleName()
			throws InvalidProjectNameException, EmptyValueException {
		String sharedArtifactModuleName = this.sharedArtifactModuleNameCombo
				.getText();

		// Validity is checked first, and only an invalid name is then split: an empty name throws
		// EmptyValueException, any other invalid name throws InvalidProjectNameException carrying
		// the name.
		if (isValidArtifactModuleName(sharedArtifactModuleName))
			return sharedArtifactModuleName;

		if (sharedArtifactModuleName.length() == 0)
			throw new EmptyValueException();

		throw new InvalidProjectNameException(sharedArtifactModuleName);
	}

	/**
	 * @return repository file
	 * @throws InvalidRepositoryException 
	 * @throws EmptyValueException 
	 */
	public File getRepository() throws InvalidRepositoryException,
			EmptyValueException {
		String repositoryPath = this.repositoryPathField.getText();

		// Same order as the module name: an empty path throws EmptyValueException, while a missing
		// file or one that isn't an accepted jar throws InvalidRepositoryException for that file.
		if (isValidRepository(repositoryPath))
			return new File(repositoryPath);

		if (repositoryPath.length() == 0)
			throw new EmptyValueException();

		throw new InvalidRepositoryException(new File(repositoryPath));
	}

	/**
	 * @param moduleName
	 * @return <code>true</code> if the moduleName is valid and otherwise
	 *         <code>false</code>
	 */
	public boolean isValidArtifactModuleName(String moduleName) {
		// Example: an empty string is rejected here; any other name passes unless it contains one
		// of the strings in InvalidProjectNameException.INVALID_CHARACTERS.
		if (moduleName.length() == 0)
			return false;

		// check for invalid characters
		for (String invalidChar : InvalidProjectNameException.INVALID_CHARACTERS) {
			if (moduleName.contains(invalidChar))
				return false;
		}

		return true;
	}

	/**
	 * @param path
	 * @return <code>true</code> if the path is valid and otherwise
	 *         <code>false</code>
	 */
	public boolean isValidRepository(String path) {
		File file = new File(path);

		// Accepts only an existing regular file whose whole name matches .*\.jar, which is
		// case-sensitive, so REPO.JAR fails, and which has at least one entry under one of the
		// folders listed below.
		if (file.exists()) {
			if (file.isFile() && file.getName().matches(".*\\.jar")) { //$NON-NLS-1$
				JarFile jarFile = null;
				try {
					jarFile = new JarFile(file);
					Enumeration<JarEntry> entries = jarFile.entries();
					// Entries are scanned in archive order and the first match returns true. The
					// prefixes are case-sensitive and include the slash, so Maps/a.xml matches but
					// maps/a.xml does not, and a jar holding only META-INF/MANIFEST.MF falls
					// through to false.
					while (entries.hasMoreElements()) {
						JarEntry entry = entries.nextElement();
						if (entry.getName().startsWith("BusinessObject/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Relationship/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("NativeMap/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Maps/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith(
								"CollaborationTemplate/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Templates/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Collaboration/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Collaborations/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Connector/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Connectors/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("DBConnection/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("DBConnections/")) //$NON-NLS-1$
							return true;
						else if (entry.getName().startsWith("Schedules/")) //$NON-NLS-1$
							return true;
					}
				} catch (IOException e) {
					// A file that can't be opened or read as a jar counts as not a repository.
					return false;
				} finally {
					// The finally block closes the jar on every exit, including the early return
					// true inside the loop.
					if (jarFile != null) {
						try {
							jarFile.close();
						} catch (IOException e) {
							// ignore failure to close the jar
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * @return list of assembly editor templates
	 * @throws FileNotFoundException 
	 */
	public ArrayList<File> getAssemblyEditorTemplates()
			throws FileNotFoundException {
		// Delegates to the selector, so any FileNotFoundException comes from getFiles.
		return this.assemblyEditorTemplateSelector.getFiles();
	}

	@Override
	public void save() {
		// Each check below runs whatever the earlier ones found, so one save gathers all messages;
		// the flag can only go from true to false.
		boolean pageComplete = true;
		StringBuffer message = new StringBuffer();
		
		//validate repository
		try {
			// The context is reloaded only when it has no repository or a different one.
			// File.equals compares paths, so key releases that leave the path unchanged do not
			// reload. On the reload path getRepository runs twice and checks the jar each time.
			if(getMigrationContext().getRepository() == null || !getMigrationContext().getRepository().equals(getRepository())){

				getMigrationContext().setRepository(getRepository());
				
				// Order matters: the context loads from the new repository before the environment
				// is cleared and before load() refreshes the widgets. load() sets the combo text
				// from the context, so the module-name check below reads that value, not what was
				// typed before.
				getMigrationContext().load();
				
				//force the environment to re-load now that we have changed the repository
				EnvironmentManager.INSTANCE.clear();
								
				//update the UI
				load();
			}
		} catch (InvalidUserEntryException e) {
				message.append(e.getMessage() + "\n");
				pageComplete = false;
		} catch (EmptyValueException e) {
			// An empty path leaves the page incomplete but adds no message, so an untouched field
			// shows no error.
			pageComplete = false;
		} catch (StateException e) {
			// A saved state that can't be read is only logged; the repository itself is loaded.
			Log.write(e);
		} catch (Exception e) {
			// Any other failure while loading leaves the repository unloaded, so the page can't go
			// on with it; the context did not keep it, so the next save loads it again.
			Log.write(e);		
			message.append(new InvalidRepositoryException(new File(this.repositoryPathField.getText())).getMessage() + "\n");
			pageComplete = false;
		}
		
		try {
			getMigrationContext().setSharedArtifactModuleName(
					getSharedArtifactModuleName());
		} catch (InvalidUserEntryException e) {
			message.append(e.getMessage() + "\n");
			pageComplete = false;
		} catch (EmptyValueException e) {
			// As with the path, an empty module name blocks the page without a message.
			pageComplete = false;
		}
		
		try {
			getMigrationContext().setAssemblyEditorTemplates(
					getAssemblyEditorTemplates());
		} catch (InvalidUserEntryException e) {
			message.append(e.getMessage() + "\n");
			pageComplete = false;
		}
		
		// The checkbox is copied with no validation; getNextPage reads it back from the context.
		getMigrationContext().setEnableSelectiveMigration(
				this.selectiveMigrationCheckbox.getSelection());

		// Each message ends with a newline, which trim drops from the last one. An empty buffer
		// clears any error left by an earlier save.
		if (message.length() > 0)
			setErrorMessage(message.toString().trim());
		else
			setErrorMessage(null);
		
		// Completeness is set on every save, so fixing the last bad field lets the page complete
		// again.
		setPageComplete(pageComplete);
	}

	@Override
	public IWizardPage getNextPage() {
		
		// Selective migration always leads to the ArtifactsSelectionPage. Otherwise the
		// ConnectorConfigurationPage comes next only when the context holds at least one
		// connector, and the ConversionOptionsPage in every other case.
		if (getMigrationContext().isEnableSelectiveMigration()){
			return getWizard().getPage("ArtifactsSelectionPage"); //$NON-NLS-1$
		} else {
			if (getMigrationContext().getConnectors().size() > 0) {
				return getWizard().getPage(
						"ConnectorConfigurationPage"); //$NON-NLS-1$
			} 
		}
			
		return getWizard().getPage("ConversionOptionsPage"); //$NON-NLS-1$
	}

	/**
	 * Sets the combo, the checkbox and the template list from the context; the repository path
	 * field is not set here.
	 */
	@Override
	public void load() {
		//update the UI to match the model
		this.sharedArtifactModuleNameCombo.setText(getMigrationContext()
				.getSharedArtifactModuleName());
		this.selectiveMigrationCheckbox.setSelection(getMigrationContext()
				.isEnableSelectiveMigration());
		// The template selector is not emptied first; every template file in the context is passed
		// to addFile.
		for (File file : getMigrationContext().getAssemblyEditorTemplates()) {
			this.assemblyEditorTemplateSelector.addFile(file);
		}
	}
}
