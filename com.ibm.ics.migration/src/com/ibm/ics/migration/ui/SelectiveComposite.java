package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**
 * Composite used to hold a selective add and remove list 
 */
public class SelectiveComposite extends Composite{

	public static final String COPYRIGHT = "\ufffd Copyright Sample Vendor 2010.";

	// UI
	private List sourceUIList = null;
	private List targetUIList = null;
	protected Button addButton = null;
	protected Button removeButton = null;
	
	// GUI properties
	private String labelName = null;
	protected TitleAreaDialog parentDialog = null;

	// Other fields
	private ArrayList<String> sourceList = null;
	private ArrayList<String> targetList = null;
	private ArrayList<String> lockedTargetList = null;

	/**
	 * Constructor
	 *  
	 * @param labelName The label name
	 * @param sourceList The items that are available to be selected
	 * @param targetList The selected items
	 * @param parent The parent composite
	 * @param style The style 
	 */
	public SelectiveComposite(String labelName, ArrayList<String> sourceList, ArrayList<String> targetList, Composite parent, int style) {
		super(parent, style);
		this.labelName = labelName;
		this.sourceList = sourceList;
		this.targetList = targetList;
		createControl();
		populateData(sourceList, targetList);
	}

	/**
	 * Constructor
	 *  
	 * @param labelName The label name
	 * @param parent The parent composite
	 * @param style The style 
	 */
	public SelectiveComposite(String labelName, Composite parent, int style) {
		super(parent, style);
		this.labelName = labelName;
		createControl();
	}
	
	/**
	 * Creates the controls
	 */
	private void createControl() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 3;
		gridLayout.marginWidth = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// label
		Label label = new Label(this, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		label.setText(labelName);
		
		// ===========================
		// First list ( Source List)
		// ===========================
		sourceUIList = new List(this, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		GridData sourceFileListGridData = new GridData(GridData.FILL_BOTH);
		sourceUIList.setLayoutData(sourceFileListGridData);
		sourceUIList.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// No matter what happens here, we want to reset the 
				// error message on the page to remove the 'warning'
				// that locked items will stay in the destination.
				if (lockedTargetList != null && parentDialog != null) {
					parentDialog.setMessage(null, IMessageProvider.NONE);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// =======================
		// Add/Remove buttons
		// =======================
		Composite buttonListComposite = new Composite(this, SWT.NONE);
		GridLayout buttonCompositeGridLayout = new GridLayout();
		buttonListComposite.setLayout(buttonCompositeGridLayout);
		GridData buttonCompositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		buttonListComposite.setLayoutData(buttonCompositeGridData);
		
		addButton = new Button(buttonListComposite, SWT.PUSH);
		addButton.setText(Messages.SelectiveComposite_Button_Add);
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER));
		addButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The widget check keeps the handler tied to this button even if the listener is
				// ever added elsewhere.
				if (event.widget == addButton) {
					handleAddButtonPressed();
				}
			}
		});
		
		removeButton = new Button(buttonListComposite, SWT.PUSH);
		removeButton.setText(Messages.SelectiveComposite_Button_Remove);
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER));
		removeButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (event.widget == removeButton) {
					handleRemoveButtonPressed();
				}
			}
		});
		
		// ======================
		// Second List (Target List)
		// ======================
		targetUIList = new List(this, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		GridData targetFileListGridData = new GridData(GridData.FILL_BOTH);
		targetUIList.setLayoutData(targetFileListGridData);
		targetUIList.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Check if there are any locked items in the new selection
				// if so, remove and display a warning
				if (lockedTargetList != null) {
					
					int[] selectedIndices = targetUIList.getSelectionIndices();
					String selectedItems = "";
					for (int i = 0; i < selectedIndices.length; i++) {
						String item = targetUIList.getItem(selectedIndices[i]);
						// Locked items are deselected right away, so they can never stay selected
						// and be moved out by the remove button.
						if (lockedTargetList.contains(item)) {
							targetUIList.deselect(selectedIndices[i]);
							// Builds a comma-separated list of the locked names, e.g. "a, b", for
							// the info message.
							if ("".equals(selectedItems)) {
								selectedItems = item;
							} else {
								selectedItems += ", " + item;
							}
						}
					}
					
					if (selectedItems.equals("")) {
						// Assumes parentDialog is set whenever lockedTargetList is, which
						// setLockedTargetList does together; a null dialog here throws.
						parentDialog.setMessage(null, IMessageProvider.INFORMATION);
					} else {
						parentDialog.setMessage(
								Messages.applyParameters(
										Messages.AddSupportArtifactDialog_Info, selectedItems),
										IMessageProvider.INFORMATION);
					}
				}
				
			}
			});
	}
	
	/**
	 * Populates the selective list with data
	 * 
	 * @param sourceItems The items available to be chosen
	 * @param selectedItems The items already chosen
	 */
	public void populateData(ArrayList<String> sourceItems, ArrayList<String>selectedItems){
		// The lists are kept by reference, not copied; a null list leaves that UI list's current
		// items unchanged.
		sourceList = sourceItems;
		targetList = selectedItems;
		
		if (sourceList != null){
			sourceUIList.setItems(sourceList.toArray(new String[sourceList.size()]));
		}
		if (targetList != null){
			targetUIList.setItems(targetList.toArray(new String[targetList.size()]));
		}
	}
	
	/**
	 * Handles the event when the add button is pressed
	 */
	private void handleAddButtonPressed(){

	    String[] selection = sourceUIList.getSelection();
		int[] selectionIndices = sourceUIList.getSelectionIndices();
		// The selected strings are captured before removal because the indices no longer point to
		// them afterwards.
		sourceUIList.remove(selectionIndices);
		for (int i = 0; i < selection.length; i++) {
			targetUIList.add(selection[i]);
		}
		// Moved items stay selected in the target list so they can be moved back in one step.
		// Duplicate strings would all be selected.
		targetUIList.setSelection(selection);
	}
	
	/**
	 * Handles the event when the remove button is pressed 
	 */
	private void handleRemoveButtonPressed(){
	    String[] selection = targetUIList.getSelection();
		int[] selectionIndices = targetUIList.getSelectionIndices();
		// Only selected items are moved; locked items can never be among them because the
		// selection listener deselects them.
		targetUIList.remove(selectionIndices);
		for (int i = 0; i < selection.length; i++) {
			sourceUIList.add(selection[i]);
		}
		sourceUIList.setSelection(selection);
	}
	
	/**
	 * Retrieves the selected items
	 * 
	 * @return The selected items
	 */
	public String [] getSelectedItems(){
		// The result comes from the on-screen list, not from targetList, which the add and remove
		// handlers never update.
		return targetUIList.getItems();
	}
	
	/**
	 * Sets the locked target items list
	 * 
	 * @param lockedTargetList the items that may not be selected in the target list
	 * @param parentDialog the dialog showing messages about locked items
	 */
	public void setLockedTargetList(ArrayList<String> lockedTargetList, TitleAreaDialog parentDialog){
		// Both values are stored together because the target list selection listener uses the
		// dialog whenever the locked list is non-null.
		this.lockedTargetList = lockedTargetList;
		this.parentDialog = parentDialog;
	}
}
