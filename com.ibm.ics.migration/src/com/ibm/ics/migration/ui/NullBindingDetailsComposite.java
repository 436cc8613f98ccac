/*
 * Serves bindings that need no detail controls: it builds no widgets, load changes nothing, and
 * save always returns true without touching the binding or the message.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.model.Binding;

import org.eclipse.swt.widgets.Composite;

public class NullBindingDetailsComposite extends BindingDetailsComposite {

	public static final String	COPYRIGHT							= "\ufffd Copyright Sample Vendor 2008, 2010.";

	public NullBindingDetailsComposite(Composite parent, int style,
			ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	@Override
	protected void createControl() {
		//do nothing
	}

	@Override
	public boolean save(StringBuffer message) {
		//do nothing
		return true;
	}

	@Override
	public void load() {
		//do nothing
	}
}
