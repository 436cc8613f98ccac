/*
 * A binding-details panel with one checkbox that decides whether the connector is imported for a
 * JCA binding. The checkbox starts from the binding's importConnector value. Each toggle calls the
 * inherited no-argument save(), which in ImportWizardComposite saves the whole page, so the
 * migration context is updated at once. save(StringBuffer) copies the checkbox state into the
 * binding, and load resets the checkbox from the binding.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.Binding;
import com.ibm.ics.migration.model.JCABinding;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class JCABindingDetailsComposite extends BindingDetailsComposite {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$

	// widgets
	private Button importConnectorCheckBox;
	
	public JCABindingDetailsComposite(Composite parent, int style, ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	@Override
	public JCABinding getBinding() {
		return (JCABinding)super.getBinding();
	}

	@Override
	protected void createControl() {
		GridLayout gridLayout = new GridLayout();
		// The negative top and bottom margins tighten the space around the checkbox, and
		// marginLeft indents it by 5 pixels.
		gridLayout.marginTop = -5;
		gridLayout.marginBottom = -5;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginLeft = 5;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createImportConnectorCheckBox(this);
	}
	
	protected Button createImportConnectorCheckBox(Composite parent) {
		importConnectorCheckBox = new Button(parent, SWT.CHECK);
		importConnectorCheckBox.setText(Messages.ImportConnector_CheckBox);
		importConnectorCheckBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importConnectorCheckBox.setSelection(getBinding().importConnector());
		// Only a real selection triggers a save; widgetDefaultSelected does nothing.
		importConnectorCheckBox.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});
		
		// A single ToolTipListener instance handles both mouse-track and focus events for the
		// checkbox.
		ToolTipListener toolTipListener = new ToolTipListener(Messages.ImportConnector_ToolTip);
		importConnectorCheckBox.addMouseTrackListener(toolTipListener);
		importConnectorCheckBox.addFocusListener(toolTipListener);
		
		return importConnectorCheckBox;
	}
	
	public boolean importConnector() {
		return importConnectorCheckBox.getSelection();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean save(StringBuffer errors) {
		// Nothing is ever appended to errors, and the result is true on every call.
		boolean saved = true;
		getBinding().setImportConnector(importConnector());
		return saved; // at this point it's always true because there's no verification we need to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void load() {
		importConnectorCheckBox.setSelection(getBinding().importConnector());
	}

}
