/*
 * Shows wrapped text in a small always-on-top tool shell placed just below a control, keeping one
 * cached instance that is rebuilt whenever the requested parent shell changes. The label is filled
 * through DrawTextListener and measured, the shell is sized to fit the screen, and then the shell
 * is made visible; hide only makes it invisible again. show does nothing while the shell is
 * already visible.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.util.Log;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ToolTip {
	
	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

	/**
	 * The cached instance returned by getInstance; it is replaced when a different parent shell
	 * asks for it.
	 */
	private static ToolTip INSTANCE = null;
	private Shell parent;
	private Shell shell;
	private Label label;
	private DrawTextListener drawTextListener;

	private ToolTip() {
	}

	private ToolTip(Shell parent, int style) {
		setParent(parent);
		createShell(parent, style);
	}

	public Shell getParent() {
		return parent;
	}

	private void setParent(Shell parent) {
		this.parent = parent;
	}

	/**
	 * When a different parent shell asks, the cached instance's shell is disposed and a new one is
	 * built for that parent.
	 */
	protected static ToolTip getInstance(Shell parent) {
		if (INSTANCE != null) {
			if (INSTANCE.getParent() != parent) {
				INSTANCE.shell.dispose();
				INSTANCE = null;
			}
		}
		if (INSTANCE == null) {
			INSTANCE = new ToolTip(parent, SWT.ON_TOP | SWT.TOOL);
		}
		return INSTANCE;
	}

	public void createShell(Shell parent, int style) {
		shell = new Shell(parent, style);
		shell.setLayout(new FillLayout());
		shell.setVisible(false);
		Composite composite = new Composite(shell, SWT.NONE);
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		composite.setLayout(layout);
		composite.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label = new Label(composite, SWT.NONE | SWT.WRAP);
		label.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		drawTextListener = new DrawTextListener();
		label.addListener(SWT.Paint, drawTextListener);
	}

	public void show(Control control, String text, int maxwidth, Object... objects) {
		try {
			// A visible tooltip keeps its current text; the caller must hide it first to change
			// the text.
			if (!shell.isVisible()) {
				String changedText = drawTextListener.setText(text, shell, objects);
				resizeAndPosition(control, changedText, maxwidth);
				shell.setVisible(true);
			}
		} catch (IOException e) {
			Log.write(e);
		}
	}

	private void resizeAndPosition(Control control, String text, int maxwidth) {
		label.setText(text);
		// The position is 10 px right of and 10 px below the control's bottom-left corner, in
		// display coordinates.
		Point p = control.toDisplay(10, 10 + control.getSize().y);
		shell.setLocation(p);

		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		// if the shell would be drawn past the right border of the screen
		// make the shell smaller
		if (size.x > control.getDisplay().getBounds().width - p.x) {
			maxwidth = control.getDisplay().getBounds().width - p.x - 20; 
		}

		// With maxwidth -1 (SWT.DEFAULT) this branch always runs, and the recompute returns the
		// natural size.
		if (size.x > maxwidth) {
			size.x = maxwidth;
			size = shell.computeSize(maxwidth, SWT.DEFAULT);
		}
		shell.setSize(size);
		// The label text is only needed for measuring and is cleared once the size is set.
		label.setText("");
	}

	public void hide() {
		if (shell.isVisible()) {
			this.shell.setVisible(false);
		}
	}
}
