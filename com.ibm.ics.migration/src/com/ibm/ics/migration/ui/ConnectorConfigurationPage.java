/*
 * Wizard page that lists every connector of the migration context in a table on the left and shows
 * a details panel for the selected connector on the right. load rebuilds the table and one
 * ConnectorDetailsComposite per connector, keyed by connector name, and stacks the panels so only
 * the selected one shows. save asks every details panel to write its controls back to the model,
 * gives each row a complete or incomplete icon, gathers the error text and sets page completion.
 * createControl must run before load, because load fills the table and the container that
 * createControl builds.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class ConnectorConfigurationPage extends ImportWizardPage {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	protected static final String PAGE_NAME = "ConnectorConfigurationPage";

	public static final String COMPLETE_CONNECTOR_IMAGE_PATH = "/img/check.png";
	public static final String INCOMPLETE_CONNECTOR_IMAGE_PATH = "/img/exclamation.gif";

	private Table connectorTable;
	private Composite detailsContainerComposite;
	/**
	 * Details panels keyed by connector name. getSelectedConnectorDetailsComposite finds a panel
	 * by the text of the selected row, so the row text and the key must both be the connector
	 * name.
	 */
	private Hashtable<String, ConnectorDetailsComposite> connectorDetailsComposites = new Hashtable<String, ConnectorDetailsComposite>();

	public ConnectorConfigurationPage(MigrationContext migrationContext) {
		super(PAGE_NAME, migrationContext);
	}

	@Override
	public String getHelpContextId() {
		return "com.ibm.wbit.migration.ui.wmuw0135";
	}

	public void createControl(Composite parent) {
		setTitle(Messages.ConnectorConfigurationPage_Title);
		setDescription(Messages.ConnectorConfigurationPage_Description);

		Composite container = new Composite(parent, SWT.NONE);

		FillLayout layout = new FillLayout();
		container.setLayout(layout);
		container.setFont(container.getFont());

		SashForm sashForm = new SashForm(container, SWT.HORIZONTAL);
		createConnectorSelectComposite(sashForm);
		createConfigDetailsComposite(sashForm);
		// Splits the width 15 to 20 between the list and the details, so the list gets about three
		// sevenths of it.
		sashForm.setWeights(new int[] { 15, 20 });

		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());
		// The page starts incomplete; only save can mark it complete, once every connector's
		// details pass.
		setPageComplete(false);
	}

	public Composite createConnectorSelectComposite(Composite parent) {
		Composite connectorComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginWidth = 0;
		connectorComposite.setLayout(layout);

		connectorTable = new Table(connectorComposite, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		connectorTable.setLayoutData(gd);
		TableColumn column = new TableColumn(connectorTable, SWT.NONE);
		column.setResizable(false);

		connectorTable.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// A check event saves at once; any other selection only switches the panel that is
				// shown.
				if (e.detail == SWT.CHECK)
					save();
				else
					showSelectedConnectorDetailsComposite();
			}
		});

		// If either icon cannot be read, the error is logged and the table gets no tooltip
		// listener, but the page is still built.
		try {
			Image incompleteImage = ImageRegistry.getImage(INCOMPLETE_CONNECTOR_IMAGE_PATH, getDisplay());
			Image completeImage = ImageRegistry.getImage(COMPLETE_CONNECTOR_IMAGE_PATH, getDisplay());
			ToolTipListener listener = new ToolTipListener(Messages.ConnectorList_ToolTip, new Image[] { incompleteImage, completeImage });
			connectorTable.addMouseTrackListener(listener);
			connectorTable.addFocusListener(listener);
		} catch (IOException e) {
			Log.write(e);
		}
		return connectorComposite;
	}

	public Composite createConfigDetailsComposite(Composite parent) {
		detailsContainerComposite = new Composite(parent, SWT.NONE);

		StackLayout layout = new StackLayout();
		detailsContainerComposite.setLayout(layout);

		detailsContainerComposite.setSize(300, 300);

		return detailsContainerComposite;
	}

	public void fillControls() {
		// Clears the old rows and disposes the old panels first, so a second load does not leave
		// stale panels stacked in the container.
		connectorTable.removeAll();
		for (Composite composite : connectorDetailsComposites.values())
			composite.dispose();
		connectorDetailsComposites.clear();

		for (Connector connector : getMigrationContext().getConnectors().values()) {
			TableItem connectorItem = new TableItem(connectorTable, SWT.NONE);
			connectorItem.setData(connector);
			connectorItem.setText(0, connector.getName());
			ConnectorDetailsComposite detailsComposite = new ConnectorDetailsComposite(detailsContainerComposite, SWT.NONE, this, connector);
			// loaded from the model before the save() below writes the controls back
			detailsComposite.load();
			connectorDetailsComposites.put(connector.getName(), detailsComposite);
		}

		// With no connectors, nothing is selected and no panel is shown. The save below then finds
		// no panels, clears the error and marks the page complete.
		if (connectorTable.getItemCount() > 0) {
			connectorTable.setSelection(0);
			showSelectedConnectorDetailsComposite();
		}

		save();
	}

	public Composite getSelectedConnectorDetailsComposite() {
		// Assumes a row is selected; with an empty selection the index 0 lookup throws.
		String selectedConnectorName = connectorTable.getSelection()[0].getText(0);
		return connectorDetailsComposites.get(selectedConnectorName);
	}

	public void showSelectedConnectorDetailsComposite() {
		((StackLayout) detailsContainerComposite.getLayout()).topControl = getSelectedConnectorDetailsComposite();
		detailsContainerComposite.layout();
	}

	@Override
	public void save() {
		StringBuffer message = new StringBuffer();
		boolean isPageComplete = true;
		ArrayList<Connector> incompleteConnectors = new ArrayList<Connector>();

		// Every panel's save runs, because &= does not stop early, so each panel writes its model
		// values and adds its messages even after another fails. For example, with three
		// connectors where only the second fails, the page is incomplete and only the second row
		// gets the exclamation icon. Messages come in Hashtable order, which need not match the
		// table order.
		for (ConnectorDetailsComposite detailsComposite : connectorDetailsComposites.values()) {
			boolean savedCorrectly = detailsComposite.save(message);
			if (!savedCorrectly)
				incompleteConnectors.add(detailsComposite.getConnector());
			isPageComplete &= savedCorrectly;
		}

		markIncomplete(incompleteConnectors);

		if (message.length() > 0)
			setErrorMessage(message.toString().trim());
		else
			setErrorMessage(null);
		setPageComplete(isPageComplete);
	}

	public void markIncomplete(ArrayList<Connector> incompleteConnectors) {
		// Rows are matched to incomplete connectors with contains, that is, Connector.equals. A
		// row whose icon cannot be read is logged and left unchanged.
		for (TableItem item : connectorTable.getItems()) {
			Connector connector = (Connector) item.getData();
			try {
				if (incompleteConnectors.contains(connector))
					item.setImage(0, ImageRegistry.getImage(INCOMPLETE_CONNECTOR_IMAGE_PATH, getDisplay()));
				else
					item.setImage(0, ImageRegistry.getImage(COMPLETE_CONNECTOR_IMAGE_PATH, getDisplay()));
			} catch (IOException e) {
				Log.write(e);
			}
		}
		// Packs the only column after the icons are set, so its width fits both the icon and the
		// name.
		connectorTable.getColumn(0).pack();
	}

	public Display getDisplay() {
		// Takes the display from the wizard container's shell, so this depends on the page already
		// belonging to a wizard container.
		return getContainer().getShell().getDisplay();
	}

	@Override
	public void load() {
		// Loading rebuilds everything from the migration context's connectors.
		fillControls();
	}
}
