/*
 * Abstract base for a panel that edits one Binding. The constructor stores the binding before
 * building the controls, so control creation can already read getBinding, and subclasses implement
 * load to refresh their controls from that binding.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.model.Binding;

import org.eclipse.swt.widgets.Composite;

public abstract class BindingDetailsComposite extends ImportWizardComposite {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	private Binding binding;

	public BindingDetailsComposite(Composite parent, int style, ImportWizardPage page, Binding binding) {
		super(parent, style, page);
		setBinding(binding);
		createControl();
	}

	private void setBinding(Binding binding) {
		this.binding = binding;
	}

	public Binding getBinding() {
		return binding;
	}

	public abstract void load();

}
