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
 * This page allows the user to specify the location of an ICS MDK
 * repository and the shared artifact module name that is to be added or updated
 * by the migration
 */

public class RepositorySelectionPage extends ImportWizardPage
{

    public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

    protected static final String PAGE_NAME = "RepositorySelectionPage";

    private Combo sharedArtifactModuleNameCombo;

    private Text repositoryPathField;

    private Button sourceBrowseJarsButton;

    private MultiFileSelector assemblyEditorTemplateSelector;

    public RepositorySelectionPage(MigrationContext migrationContext)
    {
        super(PAGE_NAME, migrationContext);
    }

    /**
     * Return this page's Help Context Id
     * 
     * @return the help context id of this page
     */
    @Override
    public String getHelpContextId()
    {
        return "com.ibm.wbit.migration.ui.wmuw0130";
    }

    public void createControl(Composite parent)
    {
        setTitle(Messages.RepositorySelectionPage_Title);
        setDescription(Messages.RepositorySelectionPage_Description);

        Composite topLevel = new Composite(parent, SWT.NONE);
        initializeDialogUnits(topLevel);
        topLevel.setLayout(new GridLayout());
        // create the source group widgets
        createRepositorySelector(topLevel);

        // create the module name combo
        createSharedArtifactModuleNameCombo(topLevel);

        assemblyEditorTemplateSelector = new MultiFileSelector(topLevel, SWT.NONE, this);
        assemblyEditorTemplateSelector.setTitle(Messages.AssemblyEditorTemplates_Label);
        assemblyEditorTemplateSelector.setToolTip(Messages.AssemblyEditorTemplates_ToolTip);
        assemblyEditorTemplateSelector.setBrowseDialogTitle(Messages.AssemblyEditorTemplates_AddDialog_Title);
        assemblyEditorTemplateSelector.setFileExtentions("*.bbt", "*.*");

        Dialog.applyDialogFont(parent);
        setControl(topLevel);

        // Help Context (F1)
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());

        // The page starts incomplete until a save succeeds.
        setPageComplete(false);
    }

    protected Composite createSharedArtifactModuleNameCombo(Composite parent)
    {

        Composite projectGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label label = new Label(projectGroup, SWT.NONE);
        label.setText(Messages.SharedArtifactModuleName_Label);

        sharedArtifactModuleNameCombo = new Combo(projectGroup, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        sharedArtifactModuleNameCombo.setLayoutData(data);
        // Saving on every key release keeps the context, error message and completion state in
        // step with typed text. Arrow and modifier keys also trigger a save.
        sharedArtifactModuleNameCombo.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                save();
            }
        });
        sharedArtifactModuleNameCombo.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                save();
            }
        });

        ToolTipListener tooltip = new ToolTipListener(Messages.SharedArtifactModuleName_ToolTip);
        sharedArtifactModuleNameCombo.addMouseTrackListener(tooltip);
        sharedArtifactModuleNameCombo.addFocusListener(tooltip);

        // Populate the drop down with the existing projects
        for (IProject p : Environment.getWorkspace().getRoot().getProjects())
        {
            // We can only migrate to Shared Artifact Modules.
            try
            {
                // Only projects with the shared artifact module nature are offered. A project
                // whose nature cannot be read, for example a closed one, is logged and left out of
                // the list rather than aborting the page.
                if (p.hasNature("com.ibm.wbit.project.sharedartifactmodulenature"))
                {

                    sharedArtifactModuleNameCombo.add(p.getName());
                }
            }
            catch (CoreException e)
            {
                Log.write(e);
            }
        }
        return projectGroup;
    }

    protected Composite createRepositorySelector(Composite parent)
    {
        Composite sourceGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        sourceGroup.setLayout(layout);
        sourceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // source label
        Label label = new Label(sourceGroup, SWT.NONE);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        label.setText(Messages.RepositoryPath_Label);

        // source entry field
        this.repositoryPathField = new Text(sourceGroup, SWT.BORDER);
        GridData repositoryFieldData = new GridData(GridData.FILL_HORIZONTAL);
        this.repositoryPathField.setLayoutData(repositoryFieldData);
        this.repositoryPathField.setFont(parent.getFont());
        // As with the module name, every key release saves. While the field holds a valid new
        // path, each save reopens the jar to validate it.
        this.repositoryPathField.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                save();
            }
        });
        this.repositoryPathField.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                save();
            }
        });

        ToolTipListener tooltip = new ToolTipListener(Messages.RepositoryPath_ToolTip);
        this.repositoryPathField.addMouseTrackListener(tooltip);

        this.repositoryPathField.addFocusListener(tooltip);
        Composite buttonComposite = new Composite(sourceGroup, SWT.NONE);
        FillLayout buttonCompositeLayout = new FillLayout();
        buttonComposite.setLayout(buttonCompositeLayout);

        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonComposite.setLayoutData(data);

        this.sourceBrowseJarsButton = new Button(buttonComposite, SWT.PUSH);
        this.sourceBrowseJarsButton.setText(Messages.RepositorySelectionPage_BrowseJarsButton);
        this.sourceBrowseJarsButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event e)
            {
                // The listener is attached only to this button, so the check always holds.
                if (e.widget == RepositorySelectionPage.this.sourceBrowseJarsButton)
                    handleJarBrowseButtonPressed();
            }
        });

        return sourceGroup;
    }

    /**
     * An event handler invoked when the 'Select...' button is pressed for
     * jar files.
     */
    protected void handleJarBrowseButtonPressed()
    {

        String currentSourceString = this.repositoryPathField.getText();
        FileDialog dialog = new FileDialog(this.repositoryPathField.getShell(), SWT.OPEN);
        dialog.setText(Messages.SelectRepository_Title);
        dialog.setFilterExtensions(new String[] { "*.jar" });
        dialog.setFilterPath(getSourceDirectoryName(currentSourceString));
        String selectedFileName = dialog.open();

        if (selectedFileName != null)
        {
            // Reselecting the same file skips save(), which avoids triggering a reload.
            if (selectedFileName.equals(currentSourceString))
                return;
            this.repositoryPathField.setText(selectedFileName);
            save();
        }
    }

    /**
     * This derives the dialog's starting folder from the typed text. A bare device root such as
     * "c:" keeps its separator, giving "c:\", and any other path has its trailing separator
     * removed, so "C:\repo\" becomes "C:\repo".
     */
    private String getSourceDirectoryName(String sourceFieldName)
    {
        IPath result = new Path(sourceFieldName.trim());

        if (result.getDevice() != null && result.segmentCount() == 0)
            // i.e. something like "c:\"
            result = result.addTrailingSeparator();
        else
            result = result.removeTrailingSeparator();
        return result.toOSString();
    }

    /**
     * Returns the shared artifact module name entered by the user
     * 
     * @return The shared artifact module name
     * @throws InvalidProjectNameException
     *             if the given project name is invalid
     * @throws EmptyValueException
     *             if the user has not provided a shared artifact module name
     *             yet
     */
    public String getSharedArtifactModuleName() throws InvalidProjectNameException, EmptyValueException
    {

        // The name is checked for validity before emptiness. isValidArtifactModuleName rejects "",
        // so an empty field always ends in EmptyValueException, which save() treats as incomplete
        // without showing an error.
        String name = this.sharedArtifactModuleNameCombo.getText();

        if (isValidArtifactModuleName(name))
        {
            return name;
        }
        else if (name.length() == 0)
        {
            throw new EmptyValueException();
        }
        else
        {
            throw new InvalidProjectNameException(name);
        }
    }

    /**
     * Returns the repository entered by the user
     * 
     * @return the repository specified by the user
     * @throws InvalidRepositoryException
     *             if the given repository does not point to a valid MDK
     *             repository
     * @throws EmptyValueException
     *             if the user has not provided a repository path yet
     */
    public File getRepository() throws InvalidRepositoryException, EmptyValueException
    {
        // The path is not trimmed, so leading or trailing spaces become part of the file name that
        // is checked.
        String name = this.repositoryPathField.getText();

        // An empty path fails the existence check and then raises EmptyValueException rather than
        // InvalidRepositoryException.
        if (isValidRepository(name))
        {
            return new File(name);
        }
        else if (name.length() == 0)
        {
            throw new EmptyValueException();
        }
        else
        {
            throw new InvalidRepositoryException(new File(name));
        }
    }

    /**
     * The name is checked only for emptiness and for substrings listed in INVALID_CHARACTERS.
     * Whitespace-only names and names of existing non-shared projects pass.
     */
    public boolean isValidArtifactModuleName(String name)
    {
        // cannot be empty
        if (name.length() == 0)
        {
            return false;
        }

        // cannot contain any invalid characters
        for (String invalid : InvalidProjectNameException.INVALID_CHARACTERS)
        {
            if (name.contains(invalid))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A repository is accepted when it is an existing regular file whose name ends in ".jar" and
     * contains at least one entry under a known top-level folder. Scanning stops at the first
     * match.
     */
    public boolean isValidRepository(String name)
    {
        // the indicated file must exist
        File repository = new File(name);
        if (repository.exists())
        {
            // the file must be a *.jar file
            if (repository.isFile() && repository.getName().matches(".*\\.jar"))
            {
                try
                {
                    // A file that cannot be opened as a jar throws IOException and is treated as
                    // invalid rather than reported.
                    JarFile jf = new JarFile(repository);
                    try
                    {
                        @SuppressWarnings("rawtypes")
                        Enumeration entries = jf.entries();

                        // if, during the contents of the jar, we find an entry
                        // in one of the known repository folders, we can be fairly
                        // confident that the user has selected a valid repository.
                        // If we reach the last record in the jar file without
                        // discovering any of these entries, we will
                        // conclude that the user has selected an invalid repository
                        while (entries.hasMoreElements())
                        {
                            JarEntry element = (JarEntry) entries.nextElement();
                            if (element.getName().startsWith("BusinessObject/"))
                            {
                                return true;
                            }
                            else
                            {
                                if (element.getName().startsWith("Relationship/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("NativeMap/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Maps/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("CollaborationTemplate/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Templates/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Collaboration/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Collaborations/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Connector/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Connectors/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("DBConnection/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("DBConnections/"))
                                {
                                    return true;
                                }
                                else if (element.getName().startsWith("Schedules/"))
                                {
                                    return true;
                                }
                            }
                        }
                    }
                    finally
                    {
                        // The jar is closed in finally so it is also released on the early returns
                        // inside the loop.
                        jf.close();
                    }
                }
                catch (IOException e)
                {
                    // An IOException from opening the file or from close() makes the whole check
                    // false.
                    return false;
                }
            }
        }
        // Reached when the file is missing, is a directory, has the wrong extension, or has no
        // entry under any known folder, including an empty jar.
        return false;
    }

    /**
     * Returns the list of assembly editor templates that will be used for any
     * collaborations that must be assembled
     * 
     * @return the list of assembly editor templates that will be used for any
     *         collaborations that must be assembled
     */
    public ArrayList<File> getAssemblyEditorTemplates() throws FileNotFoundException
    {
        return this.assemblyEditorTemplateSelector.getFiles();
    }

    /**
     * Saves repository and shared artifact module name field changes.
     */
    @Override
    public void save()
    {
        boolean complete = true;
        StringBuffer errorMessageText = new StringBuffer();

        try
        {
            // Reloading is skipped when the entered repository equals the one already in the
            // context, so each keystroke in either field does not reload the context and wizard.
            // getRepository() is called twice here and a third time below, and each call reopens
            // and scans the jar.
            if (getMigrationContext().getRepository() == null
                    || getMigrationContext().getRepository().equals(this.getRepository()) == false)
            {
                // The context takes the new repository before the connector page refills its
                // controls and before load() runs, so both read the new repository and not the
                // previous one.
                getMigrationContext().setRepository(this.getRepository());
                // This cast and lookup assume the wizard registers a page under the name
                // "ConnectorConfigurationPage" of that type. A null or mismatched page falls into
                // the generic Exception branch below and is only logged.
                ConnectorConfigurationPage configPage = (ConnectorConfigurationPage) this.getWizard().getPage("ConnectorConfigurationPage");
                configPage.fillControls();

                getMigrationContext().load();
                ImportWizard wizard = (ImportWizard) this.getWizard();
                wizard.load();
            }
        }
        catch (InvalidUserEntryException e)
        {
            // An invalid user entry is an error which should be reported as an
            // error message
            errorMessageText.append(e.getMessage() + "\n");
            complete = false;
        }
        catch (EmptyValueException e)
        {
            // An empty value is not reported as an error, but leaves the
            // page incomplete.
            complete = false;
        }
        catch (StateException e)
        {
            // a saved state that can't be read is only logged; the repository itself is loaded
            Log.write(e);
        }
        catch (Exception e)
        {
            // we do not want to crash for an error here: it is logged, and the repository is
            // reported as not loaded; the context did not keep it, so the next save loads it again
            Log.write(e);
            errorMessageText.append(new InvalidRepositoryException(new File(this.repositoryPathField.getText())).getMessage() + "\n");
            complete = false;
        }

        // The module name is saved whether or not the repository step succeeded, so an invalid
        // repository and an invalid name can both be reported in the same message.
        try
        {
            getMigrationContext().setSharedArtifactModuleName(this.getSharedArtifactModuleName());
        }
        catch (InvalidUserEntryException e)
        {
            // An invalid user entry is an error which should be reported as an
            // error message
            errorMessageText.append(e.getMessage() + "\n");
            complete = false;
        }
        catch (EmptyValueException e)
        {
            // An empty value is not reported as an error, but leaves the
            // page incomplete.
            complete = false;
        }

        try
        {
            getMigrationContext().setAssemblyEditorTemplates(this.getAssemblyEditorTemplates());
        }
        catch (InvalidUserEntryException e)
        {
            // An invalid user entry is an error which should be reported as an
            // error message
            errorMessageText.append(e.getMessage() + "\n");
            complete = false;
        }

        // Each invalid entry appends its message and a newline. The trim removes the final
        // newline, so two errors show as two lines and one shows as a single line.
        if (errorMessageText.length() > 0)
        {
            this.setErrorMessage(errorMessageText.toString().trim());
        }
        else
        {
            this.setErrorMessage(null);
        }

        // The page is complete only when no invalid or empty value was caught. The page starts
        // incomplete from createControl, so Next stays disabled until a save passes all three
        // checks.
        setPageComplete(complete);
    }

    /**
     * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage()
    {
        // The page that follows depends on the connectors found when the repository was loaded.
        // With none, the connector configuration page is skipped.
        if (getMigrationContext().getConnectors().size() > 0)
        {
            return this.getWizard().getPage("ConnectorConfigurationPage");
        }
        else
        {
            return this.getWizard().getPage("ConversionOptionsPage");
        }
    }

    @Override
    public void load()
    {
        // load() calls setText on the combo and addFile on the template selector, so it must run
        // after createControl has created them. Template files are added again on each call, and
        // the shown code does not clear them first.
        sharedArtifactModuleNameCombo.setText(getMigrationContext().getSharedArtifactModuleName());
        for (File file : getMigrationContext().getAssemblyEditorTemplates())
        {
            assemblyEditorTemplateSelector.addFile(file);
        }
    }
}
