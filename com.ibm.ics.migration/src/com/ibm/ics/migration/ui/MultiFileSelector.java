package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.FileNotFoundException;
import com.ibm.ics.migration.Messages;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This is a composite container with a title, a table for file paths and two buttons for adding/removing files to/from the table.
 */
public class MultiFileSelector extends ImportWizardComposite{
	public static final String COPYRIGHT = "© Copyright Example Vendor 2008, 2009."; //$NON-NLS-1$
	
	private Label label;
	private Table fileTable;
	private ToolTipListener toolTipListener;
	
	/**
	 * The dialog title 
	 */
	private String browseDialogTitle;
	/**
	 * List of file types that may be added to the list
	 */
	private String[] fileExtentions;
	
	/**
	 * Creates a composite with multiple file selector 
	 * @param parent
	 * @param style
	 */
	public MultiFileSelector(Composite parent, int style, ImportWizardPage page) {
		super(parent, style, page);
		createControl();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.ImportWizardComposite#createControl()
	 */
	@Override
	protected void createControl() {
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginTop = 0; 
		// A negative bottom margin pulls the buttons closer to whatever follows this composite.
		layout.marginBottom = -5; 
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		
		label = new Label(this, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		fileTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.VIRTUAL);
		fileTable.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		TableColumn column = new TableColumn(fileTable, SWT.NONE);
		column.setResizable(false);

		Composite buttonsComposite = new Composite(this, SWT.NONE);
		buttonsComposite.setLayout(new FillLayout());
		buttonsComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		Button addButton = new Button(buttonsComposite, SWT.PUSH);
		addButton.setText(Messages.Add_Button);
		addButton.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				String filePath = handleBrowseButtonPressed((Button)event.widget);
				if (filePath!=null){
					addFile(filePath);
					// Saving only happens when the dialog returned a path; a cancelled dialog
					// returns null and changes nothing.
					save();
				}
			}
		});
		
		Button removeButton = new Button(buttonsComposite, SWT.PUSH);
		removeButton.setText(Messages.Remove_Button);
		removeButton.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				removeSelectedFile();
			}
		});
	}
	
	/**
	 * Browse for files on file system
	 * @param parent
	 * @return The selected file name, or null if not selected
	 */
	protected String handleBrowseButtonPressed(Button parent) {
		FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
		dialog.setText(getBrowseDialogTitle());
		// A null extension array, when none was set, leaves the dialog unfiltered.
		dialog.setFilterExtensions(getFileExtentions());
		return dialog.open();
	}
	
	/**
	 * Add a path to the list of files if it is not already in the list
	 * @param path
	 * @return true if the path was added, false if it was already in the list
	 */
	protected boolean addFile(String path){
		// Duplicates are compared by exact text, so two spellings of the same file (for example
		// differing case or separators) both get listed.
		if (!containsFile(path)){
			TableItem item = new TableItem(fileTable, SWT.NONE);
			item.setImage(0, PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
			item.setText(0, path);
			// The single column is not resizable, so it is re-packed after every change to fit the
			// longest path.
			fileTable.getColumn(0).pack();
			return true;
		}
		return false;
	}

	/**
	 * Add a file to the list of files if it exists and is not already in the list
	 * @param file
	 * @return true if the file was added, false if it was not added
	 */
	public boolean addFile(File file){
		// A missing file is skipped silently and reported only through the false return; existing
		// files are stored by absolute path.
		if (file.exists()){
			return addFile(file.getAbsolutePath());
		}
		return false;
	}
	
	/**
	 * Check if a path by the same name is already in the list
	 * @param path
	 * @return true if the path is already in the list
	 */
	protected boolean containsFile(String path){
		for (TableItem item : fileTable.getItems()){
			if (item.getText().equals(path)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Remove selected files from the list of paths
	 */
	protected void removeSelectedFile(){
		// Indices are removed from highest to lowest so each removal leaves the lower selected
		// indices unchanged; the selection is re-read on each pass and shrinks as rows go.
		for (int i = fileTable.getSelectionIndices().length -1; i >=0; i--){
			fileTable.remove(fileTable.getSelectionIndices()[i]);
		}
		fileTable.getColumn(0).pack();
		save();
	}
	

	/**
	 * Returns the file objects that are configured
	 * @return the configured files
	 * @throws FileNotFoundException if a listed file does not exist
	 */
	public ArrayList<File> getFiles() throws FileNotFoundException{
		ArrayList<File> files = new ArrayList<File>();
		// Stops at the first path that no longer exists on disk, so callers get either every file
		// or an exception, never a partial list.
		for (TableItem item : fileTable.getItems()){
			File file = new File(item.getText(0));
			if(file.exists()){
				files.add(file);
			} else {
				throw new FileNotFoundException(file);
			}
		}
		return files;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.ImportWizardComposite#save(java.lang.StringBuffer)
	 */
	@Override
	public boolean save(StringBuffer errors) {
		// Holds no state of its own beyond the table, so there is nothing to validate and it
		// always succeeds.
		return true;
	}

	/**
	 * Set the title of this composite
	 * @param title
	 */
	public void setTitle(String title){
		label.setText(title);
	}	

	/**
	 * Set the tooltip label of the table
	 * @param toolTip
	 */
	public void setToolTip(String toolTip){
		// The previous listener is detached first so repeated calls don't stack several tooltips
		// on the table.
		if (toolTipListener!=null){
			fileTable.removeMouseTrackListener(toolTipListener);
			fileTable.removeFocusListener(toolTipListener);
		}
		toolTipListener = new ToolTipListener(toolTip);
		fileTable.addMouseTrackListener(toolTipListener);
		fileTable.addFocusListener(toolTipListener);
	}	
	
	/**
	 * Set the file browser dialog title to the given value
	 * @param title
	 */
	public void setBrowseDialogTitle(String title){
		this.browseDialogTitle = title;
	}

	/**
	 * Set the file extensions to the list 
	 * @param extensions
	 */
	public void setFileExtentions(String... extensions){
		this.fileExtentions = extensions;
	}

	/**
	 * Returns the title displayed in this composite
	 */
	public String getTitle(){
		return label.getText();
	}
	
	/**
	 * Returns the browse dialog title
	 */
	public String getBrowseDialogTitle(){
		return browseDialogTitle;
	}

	/**
	 * Returns the list of file extensions supported
	 */
	public String[] getFileExtentions(){
		return fileExtentions;
	}
}
