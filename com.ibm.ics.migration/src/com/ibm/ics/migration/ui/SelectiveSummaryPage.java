/*
 * Shows the migration artifacts in a wizard page as a list that can be filtered and sorted, and
 * passes the ones left selected on to the migration environment. summaryList is the full set of
 * rows. summaryArray is the slice now on screen, and the virtual table asks for rows by index into
 * it, so each method that replaces summaryArray also resets the table's item count. The filter
 * buttons rebuild summaryArray from summaryList, while column clicks reorder summaryArray in
 * place. save reads the selection from the migration context's own summary list, not from
 * summaryList, and gives the chosen artifacts to EnvironmentManager; subclasses supply only the
 * title and description.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.ArtifactType;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.SummaryData;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public abstract class SelectiveSummaryPage extends ImportWizardPage {
	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2010.";

	private Button modifyButton;
	
	protected Table table;

	public static final String SELECTED_IMAGE_PATH = "/img/success.gif"; //$NON-NLS-1$

	public static final String UNSELECTED_IMAGE_PATH = "/img/fail.gif"; //$NON-NLS-1$
	
	protected Image selectedImage = null;

	protected Image unselectedImage = null;

	/**
	 * Filter widgets; handleFilterApplyPressed reads their current text, not their selected index.
	 */
	protected Combo selectedCombo = null, typeCombo = null;
	
	protected Text nameFilter = null;
	
	Collator collator = Collator.getInstance(Locale.getDefault());
	
	/**
	 * Full, unfiltered rows; Apply and Clear always start from this list, so filters never stack
	 * on one another.
	 */
	protected ArrayList<SummaryData> summaryList = new ArrayList<SummaryData>();
	
	/**
	 * Rows currently shown, in display order, where table row i is summaryArray[i]; replaced by
	 * load, Apply and Clear, and sorted in place by column clicks.
	 */
	protected SummaryData[] summaryArray;

	public SelectiveSummaryPage(String pageName, MigrationContext mContext) {
		super(pageName, mContext);
	}

	/**
	 * Shows every row of summaryList again, in list order; clearAll drops cached item text, and
	 * setItemCount makes the virtual table request each visible row afresh through the SetData
	 * listener.
	 */
	public void load() {
		summaryArray = summaryList.toArray(new SummaryData[summaryList.size()]);
		table.clearAll();
		table.setItemCount(summaryArray.length);
	}
	
	/**
	 * Walks the context's summary list: selected artifacts go into the set given to
	 * EnvironmentManager, and connectors that are not selected are removed by name from the
	 * context's connector table. Unselected artifacts of any other type are just left out of the
	 * set.
	 */
	public void save() {
		Set migSet = new HashSet();
		Iterator<SummaryData> it = getMigrationContext().getSummaryList().iterator();
		Hashtable connectors = getMigrationContext().getConnectors();
		while(it.hasNext()) {
			SummaryData current = it.next();
			if (current.isSelected()) {
				migSet.add(current.getArtifact());
			} else if (current.getType()==ArtifactType.CONNECTOR) {
				connectors.remove(current.getName());
			}
		}
		EnvironmentManager.INSTANCE.setMigSet(migSet);
	}
	
	public abstract String getTitle();

	public abstract String getDescription();

	public void createControl(Composite parent) {
		setTitle(getTitle());
		setDescription(getDescription());
		Composite container = new Composite(parent, SWT.NONE);		
		initializeDialogUnits(container);

		container.setLayout(new GridLayout());
		// The filter group is created before the table, so in the one-column GridLayout it sits
		// above it.
		createFilterGroup(container);
		createSummaryTable(container);
		
		Dialog.applyDialogFont(parent);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());
		
		// The page is marked complete straight away, whatever is selected.
		setPageComplete(true);
		try {
			// Each registry image is copied into a new 16x16 image owned by this page. The SetData
			// listener reads these fields each time it fills a row, so if loading fails, any image
			// not yet created stays null and rows that use it show no image.
			selectedImage = ImageRegistry.getImage(SELECTED_IMAGE_PATH,
					getContainer().getShell().getDisplay());
			selectedImage = new Image(getContainer().getShell().getDisplay(),
					selectedImage.getImageData().scaledTo(16, 16)); 
			unselectedImage = ImageRegistry.getImage(
					UNSELECTED_IMAGE_PATH, getContainer().getShell()
							.getDisplay());
			unselectedImage = new Image(getContainer().getShell().getDisplay(),
					unselectedImage.getImageData().scaledTo(16, 16));
		} catch (IOException e) {
			Log.write(e);
		}

	}

	@Override
	public void dispose() {
		super.dispose();
		// The scaled copies belong to this page; the registry's own images stay.
		if (selectedImage != null) {
			selectedImage.dispose();
		}
		if (unselectedImage != null) {
			unselectedImage.dispose();
		}
	}

	protected void createFilterGroup( Composite parent ) {
		// create the outer frame
		Group group = new Group( parent, SWT.SHADOW_ETCHED_IN );
		group.setText( "Filters" );
		GridLayout layout = new GridLayout( );
		// set 5 columns side by side
		layout.numColumns = 5;
		layout.verticalSpacing = 3;
		layout.marginWidth = 0;
		group.setLayout( layout );
		group.setLayoutData ( new GridData( GridData.FILL_HORIZONTAL ) );

		// Create Selected Combo
		selectedCombo = new Combo( group, SWT.READ_ONLY  );
		// Entry order matters only for Clear, which selects index 0 (All); Apply matches on the
		// displayed text.
		final String[] boolItems = new String[3];
		boolItems[0] =  Messages.Filter_All;
		boolItems[1] =  Messages.Filter_Selected;
		boolItems[2] =  Messages.Filter_NonSelected;
		selectedCombo.setItems(boolItems);
		selectedCombo.select( 0 );
		selectedCombo.pack();

		// Create Type Combo
		typeCombo = new Combo( group, SWT.READ_ONLY  );
		// Type entries are ArtifactType names, so ArtifactType.getType can turn the chosen text
		// back into a type in handleFilterApplyPressed.
		final String[] typeItems = new String[6];
		typeItems[0] =  Messages.Filter_All;
		typeItems[1] =  ArtifactType.BOSINESS_OBJECT.toString();
		typeItems[2] =  ArtifactType.MAP.toString();
		typeItems[3] =  ArtifactType.RELATIONSHIP.toString();
		typeItems[4] =  ArtifactType.COLLABORATION_OBJECT.toString();
		typeItems[5] =  ArtifactType.CONNECTOR.toString();
		typeCombo.setItems(typeItems);
		typeCombo.select( 0 );
		typeCombo.pack();
		
		// Create Text
		nameFilter = new Text( group, SWT.BORDER );
		// Only the name text grows with the group's width.
		nameFilter.setLayoutData ( new GridData( GridData.FILL_HORIZONTAL ) );
		nameFilter.pack();
		
		final Button applyButton = new Button( group, SWT.PUSH );
		applyButton.setText( Messages.Button_Apply );
		applyButton.addListener( SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (event.widget == applyButton ) {
					handleFilterApplyPressed();	// executes the filtering function
				}
			}
		});
		applyButton.pack();
		
		final Button clearButton = new Button( group, SWT.PUSH );
		clearButton.setText( Messages.Button_Clear );
		clearButton.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				if ( event.widget == clearButton ) {
					handleFilterClearPressed();
				}
			}
		});
		group.pack();
	}

	protected Composite createSummaryTable(Composite parent) {
		// With SWT.VIRTUAL, items carry no data until they are shown, when the SetData listener
		// below fills them from summaryArray.
		table = new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridData summaryGridData = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(summaryGridData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Column order fixes the indices 0, 1 and 2 that getColumnIndex returns and
		// SummaryData.compareTo receives.
		TableColumn selectedColumn = new TableColumn(table, SWT.LEFT);
		selectedColumn
				.setText(Messages.SelectiveSummaryPage_Column_Selected);
		selectedColumn.addListener(SWT.Selection, sortListener);
		
		TableColumn summaryTypeColumn = new TableColumn(table, SWT.NONE);
		summaryTypeColumn
				.setText(Messages.SelectiveSummaryPage_Column_Type);
		summaryTypeColumn.addListener(SWT.Selection, sortListener);
		
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setText(Messages.SelectiveSummaryPage_Column_Name);
		nameColumn.addListener(SWT.Selection, sortListener);

		selectedColumn.setWidth(70);
		summaryTypeColumn.setWidth(150);
		nameColumn.setWidth(430);
		 
		// Each call replaces the previous sort column, so the name column ends up marked as sorted
		// ascending, and a first click on it turns it to descending.
		table.setSortColumn(selectedColumn);
		table.setSortColumn(summaryTypeColumn);
		table.setSortColumn(nameColumn);
		table.setSortDirection(SWT.UP);

		table.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				// The row index maps straight into summaryArray, which is why its length must
				// equal the table's item count.
				int index = table.indexOf(item);
				SummaryData summary = summaryArray[index];
				Image image = null;
				String selectedText = null;
				if (summary.isSelected()) {
					image = selectedImage;
					selectedText = " Yes"; //$NON-NLS-1$
				} else {
					image = unselectedImage;
					selectedText = " No"; //$NON-NLS-1$
				}
				item.setText(new String[] { selectedText,
						summary.getType().toString(),
						summary.getName() });
				item.setImage(image);
			}

			
		});

		table.pack();
		
		return table;
	}

	/**
	 * Field initializers run during construction, so this listener exists before createControl
	 * adds it to the columns.
	 */
	Listener sortListener = new Listener() {
		public void handleEvent(Event e) {
			// determine new sort column and direction
			TableColumn sortColumn = table.getSortColumn();
			TableColumn currentColumn = (TableColumn) e.widget;
			int dir = table.getSortDirection();
			int newDirection = SWT.UP;
			// Example: with name sorted ascending, clicking name again gives descending, while
			// clicking type makes type the sort column, ascending.
			if (sortColumn == currentColumn) {
				newDirection = dir == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				table.setSortColumn(currentColumn);
				newDirection = SWT.UP;
			}
			
			final int index = getColumnIndex(currentColumn);
			final int newDirection2 = newDirection;
			
			// Only the visible slice is sorted, in place; summaryList keeps its order, so the next
			// Apply, Clear or load shows rows in list order again. Descending order swaps the
			// arguments instead of negating the result.
			Arrays.sort(summaryArray, new Comparator<SummaryData>() {
				@Override
				public int compare(SummaryData o1, SummaryData o2) {
					if (newDirection2 == SWT.UP)
						return o1.compareTo(o2, index);
					else
						return o2.compareTo(o1, index);
				}});

			table.setSortDirection(newDirection);
			// clearAll keeps the item count but makes every row fetch its data again in the new
			// order.
			table.clearAll();
		}

	};

	/**
	 * "Apply" button was pressed.
	 */
	protected void handleFilterApplyPressed() {
		String selectedString = selectedCombo.getText();
		
		// Text that is neither All nor Selected means Non-selected, so selectedSelected is false
		// and only unselected rows pass.
		boolean selectedAll = selectedString.equals( Messages.Filter_All );
		boolean selectedSelected  = selectedString.equals( Messages.Filter_Selected );
		
		ArtifactType typeFilter = ArtifactType.getType( typeCombo.getText() );
		// A null from getType, as for any text that names no type, turns the type check off.
		boolean typeFilterAll = typeFilter == null;
				
		String nameString = nameFilter.getText();
		// Emptiness is tested before trimming, while matching uses the trimmed text: a filter of
		// two spaces trims to an empty string, which indexOf finds at 0 in every name, so all rows
		// pass. Matching is a substring test that ignores case, so Cust matches MyCustomer.
		boolean nameFilterAll = nameString.equals( "" );
		
		ArrayList<SummaryData> filteredList = new ArrayList<SummaryData>();
		
		// Starts from the full summaryList, not from the current view.
		for(int i=0; i<summaryList.size(); i++) {
			SummaryData data = summaryList.get(i);
			// check 3 conditions:
			if (
				// Selected / Non selected
				( selectedAll || (data.isSelected() == selectedSelected ) ) &&
				// Type
				( typeFilterAll || data.getType() == typeFilter ) &&
				// Name
				( nameFilterAll || data.getName().toLowerCase().indexOf( nameString.trim().toLowerCase() ) != -1 )
				) {
				// if all conditions are verified:
				// add it to the filtered list
				filteredList.add( data );
			}
		}
		
		summaryArray = filteredList.toArray(new SummaryData[filteredList.size()]);
		// removeAll disposes the old items; setItemCount then creates as many empty virtual rows
		// as the filtered array holds.
		table.removeAll();
		table.setItemCount(summaryArray.length);
	}

	/**
	 * Restores the unfiltered view: the widgets are reset so a later Apply gives the same full
	 * list, and the rows come back in summaryList order.
	 */
	private void handleFilterClearPressed() {
		// reset all to all
		selectedCombo.select(0);
		typeCombo.select(0);
		nameFilter.setText("");
		// rebuild summary array with summary list
		summaryArray = summaryList.toArray(new SummaryData[summaryList.size()]);
		table.removeAll();
		table.setItemCount(summaryArray.length);
	}
	
	private int getColumnIndex(TableColumn column) {
		// Returns -1 for a column not in this table; the three columns built in createSummaryTable
		// give 0, 1 or 2.
		int index = -1;
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == column) {
				index = i;
				break;
			}
		}
		return index;
	}

}
