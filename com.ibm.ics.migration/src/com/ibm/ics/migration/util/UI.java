package com.ibm.ics.migration.util;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Helpers for SWT controls.
 */
public class UI {

	private UI() {
		// to prevent instantiation
	}

	/**
	 * Enables or disables the control and, for a composite, all of its children.
	 */
	public static void setEnabled(Control control, boolean enabled) {
		control.setEnabled(enabled);
		// Children are disabled level by level too, so every nested control shows the same state
		// as the composite.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
	}
}
