/*
 * Panel for one connector: a bold title with the connector and type names, a read-only combo of
 * the type's binding options, and a stacked container holding one BindingDetailsComposite per
 * option. The combo and the container are both filled from the same options list in the same
 * order, so a combo index is also the key of the panel to show and the index stored on the
 * connector type. Changing the combo shows the new panel and saves. load refreshes every binding
 * panel before selecting the stored option.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.Binding;
import com.ibm.ics.migration.model.Connector;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ConnectorDetailsComposite extends ImportWizardComposite {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	private Connector connector;
	private Composite bindingDetailsContainer;
	/**
	 * Binding panels keyed by their position in the type's binding options list, which is also the
	 * position of their name in the combo.
	 */
	private Hashtable<Integer, BindingDetailsComposite> bindingDetailsComposites = new Hashtable<Integer, BindingDetailsComposite>();
	private Combo bindingOptionsCombo;

	public ConnectorDetailsComposite(Composite parent, int style, ImportWizardPage page, Connector connector) {
		super(parent, style, page);
		setConnector(connector);
		createControl();
	}

	protected void setConnector(Connector connector) {
		this.connector = connector;
	}

	public Connector getConnector() {
		return connector;
	}

	@Override
	protected void createControl() {
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 5;
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginWidth = 0;
		setLayout(layout);

		Label connectorBodyLabel = new Label(this, SWT.NONE);
		// A Font holds a system resource that the label does not free, so the dispose listener
		// releases it together with the label.
		final Font connectorBodyFont = new Font(getDisplay(), "Arial", 10, SWT.BOLD);
		connectorBodyLabel.setFont(connectorBodyFont);
		connectorBodyLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				connectorBodyFont.dispose();
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 5;
		connectorBodyLabel.setLayoutData(gd);
		connectorBodyLabel.setText(getConnector().getName() + " - " + getConnector().getConnectorType().getName());

		Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite bindingComposite = new Composite(this, SWT.NONE);
		gd = new GridData(GridData.FILL_BOTH);
		// Reuses the outer GridLayout object, so its negative top and bottom margins apply here
		// too.
		bindingComposite.setLayout(layout);
		bindingComposite.setLayoutData(gd);

		// The combo must exist before its selection index is read below to choose the first panel.
		createBindingOptionsComposite(bindingComposite);
		createBindingDetailsContainer(bindingComposite);

		// With no selection the index is -1, no panel matches, and the stack shows nothing.
		int selectedIndex = getSelectedBindingIndex();
		Composite selectedBindingDetailsComposite = bindingDetailsComposites.get(selectedIndex);
		((StackLayout) bindingDetailsContainer.getLayout()).topControl = selectedBindingDetailsComposite;
	}

	protected Composite createBindingOptionsComposite(Composite parent) {
		Composite bindingOptionsComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginLeft = 5;
		layout.numColumns = 2;
		bindingOptionsComposite.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		bindingOptionsComposite.setLayoutData(gd);

		Label label = new Label(bindingOptionsComposite, SWT.NONE);
		label.setText(Messages.BindingOptions_Label);

		createBindingOptionsCombo(bindingOptionsComposite, connector);

		return bindingOptionsComposite;
	}

	protected Composite createBindingDetailsContainer(Composite parent) {
		bindingDetailsContainer = new Composite(parent, SWT.NONE);
		StackLayout bindingDetailsContainerLayout = new StackLayout();
		bindingDetailsContainerLayout.marginWidth = 0;
		bindingDetailsContainer.setLayout(bindingDetailsContainerLayout);
		bindingDetailsContainer.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (int i = 0; i < connector.getConnectorType().getBindingOptions().size(); i++) {
			Binding binding = connector.getConnectorType().getBindingOptions().get(i);
			// Each binding builds its own panel, and position i here matches combo item i.
			BindingDetailsComposite composite = binding.newBindingDetailsComposite(bindingDetailsContainer, SWT.NONE, getPage());
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			bindingDetailsComposites.put(i, composite);
		}

		return bindingDetailsContainer;
	}

	protected Combo createBindingOptionsCombo(Composite parent, Connector connector) {
		bindingOptionsCombo = new Combo(parent, SWT.READ_ONLY);
		bindingOptionsCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (Binding binding : connector.getConnectorType().getBindingOptions()) {
			bindingOptionsCombo.add(binding.getName());
		}

		// Starts on the index stored in the connector type.
		bindingOptionsCombo.select(connector.getConnectorType().getSelectedBindingIndex());

		bindingOptionsCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Shows the panel first, then saves, so the stored index and the validation follow
				// the option that is now on top.
				showSelectedBindingDetailsComposite();
				save();
			}
		});

		ToolTipListener listener = new ToolTipListener(Messages.BindingOptions_ToolTip);
		bindingOptionsCombo.addMouseTrackListener(listener);
		bindingOptionsCombo.addFocusListener(listener);

		return bindingOptionsCombo;
	}

	public int getSelectedBindingIndex() {
		return bindingOptionsCombo.getSelectionIndex();
	}

	/**
	 * Returns null when nothing is selected or when the index has no panel.
	 */
	public BindingDetailsComposite getSelectedBindingDetailsComposite() {
		return bindingDetailsComposites.get(getSelectedBindingIndex());
	}

	public void showSelectedBindingDetailsComposite() {
		((StackLayout) bindingDetailsContainer.getLayout()).topControl = getSelectedBindingDetailsComposite();
		bindingDetailsContainer.layout();
	}

	@Override
	public boolean save(StringBuffer message) {
		boolean isPageComplete = true;
		// Writes the combo index to the connector type before validating, so the choice is kept
		// even when the binding details are incomplete.
		getConnector().getConnectorType().setSelectedBindingIndex(getSelectedBindingIndex());
		// Only the shown binding panel is validated. With no panel selected, the connector counts
		// as complete and no message is added.
		if (getSelectedBindingDetailsComposite() != null)
			isPageComplete = getSelectedBindingDetailsComposite().save(message);

		return isPageComplete;
	}

	public void load() {
		// Every binding panel loads, not just the one shown, so later combo changes show model
		// values. Combo.select fires no selection event, so the panel is switched explicitly
		// afterwards.
		for (BindingDetailsComposite composite : bindingDetailsComposites.values())
			composite.load();
		bindingOptionsCombo.select(getConnector().getConnectorType().getSelectedBindingIndex());
		showSelectedBindingDetailsComposite();
	}
}
