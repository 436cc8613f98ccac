/*
 * Shows three radio buttons that choose how a native binding gets its data handler (default,
 * generated skeleton or custom), plus a multi-file selector for custom handler jars, and keeps
 * them in step with the NativeBinding model. createControl builds the controls, taking each
 * radio's starting selection from the binding. Each radio listener clears the other two radios,
 * passes the custom radio's state to UI.setEnabled for the jar selector and calls save. save
 * writes the three flags and the jar list back into the binding, and load copies the binding back
 * into the widgets.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.EmptyValueException;
import com.ibm.ics.migration.FileNotFoundException;
import com.ibm.ics.migration.InvalidUserEntryException;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.UndefinedDataHandlerException;
import com.ibm.ics.migration.model.Binding;
import com.ibm.ics.migration.model.NativeBinding;
import com.ibm.ics.migration.util.UI;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Keeps no model state of its own: the radios' selection is the working value, and only save moves
 * it into the binding.
 */
public class NativeBindingDetailsComposite extends BindingDetailsComposite {

	public static final String	COPYRIGHT							= "\ufffd Copyright Sample Vendor 2008, 2010.";

	/**
	 * These three radio fields are read by the query methods and by each listener, so all of them
	 * must exist before any radio is clicked; createControl builds them in one pass.
	 */
	private Button				createSkeletonDataHandlerRadio;
	private Button				useDefaultDataHandlerRadio;
	private Button				useCustomDataHandlerRadio;

	/**
	 * Created last in createControl, after the radios whose listeners use it; it is touched only
	 * when a radio is clicked, so that order is enough.
	 */
	private MultiFileSelector	dataHandlerJarSelector;

	public NativeBindingDetailsComposite(Composite parent, int style,
			ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	/**
	 * Narrows the binding type by cast, so whatever super.getBinding() returns must be a
	 * NativeBinding, or each call here throws ClassCastException.
	 */
	@Override
	public NativeBinding getBinding() {
		return (NativeBinding) super.getBinding();
	}

	@Override
	protected void createControl() {
		// create master composite
		GridLayout layout = new GridLayout();
		// Negative top and bottom margins of 5 let the first and last rows reach into the parent's
		// space, and zero vertical spacing stacks the rows with no gaps.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.marginLeft = 5;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		// create the controls
		createUseDefaultDataHandlerRadio(this);
		// The one-column GridLayout stacks controls in call order: the default radio above comes
		// first, then this skeleton radio, then the custom radio, then the jar selector. No
		// enablement is set on the jar selector here; load and the radio listeners do that.
		createCreateSkeletonDataHandlerRadio(this);
		createUseCustomDataHandlerRadio(this);
		createDataHandlerJarsComposite(this);
		
	}
	
	protected Button createCreateSkeletonDataHandlerRadio(Composite parent) {
		this.createSkeletonDataHandlerRadio = new Button(parent, SWT.RADIO);
		this.createSkeletonDataHandlerRadio
				.setText(Messages.CreateSkeletonDataHandler_Radio);
		this.createSkeletonDataHandlerRadio.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		// The starting selection comes straight from the binding. SWT's setSelection fires no
		// selection event, so save does not run during construction.
		this.createSkeletonDataHandlerRadio.setSelection(getBinding()
				.createSkeletonDataHandler());
		this.createSkeletonDataHandlerRadio
				.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {}

					public void widgetSelected(SelectionEvent e) {
						// The listener clears the other two radios explicitly and then selects its
						// own, so exactly one choice stays selected. The jar selector is then
						// enabled or disabled from the custom radio, and save() copies the new
						// state into the binding. The radio that loses the choice is told too, and
						// leaves it as it is.
						if (!NativeBindingDetailsComposite.this.createSkeletonDataHandlerRadio.getSelection()) {
							return;
						}
						NativeBindingDetailsComposite.this.useDefaultDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.useCustomDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.createSkeletonDataHandlerRadio
								.setSelection(true);
						UI.setEnabled(
								NativeBindingDetailsComposite.this.dataHandlerJarSelector,
								useCustomDataHandler());
						NativeBindingDetailsComposite.this.save();
					}
				});
		// One listener object serves both hover and keyboard focus for this radio's tooltip.
		ToolTipListener toolTipListener = new ToolTipListener(
				Messages.CreateSkeletonDataHandler_ToolTip);
		this.createSkeletonDataHandlerRadio
				.addMouseTrackListener(toolTipListener);
		this.createSkeletonDataHandlerRadio.addFocusListener(toolTipListener);

		return this.createSkeletonDataHandlerRadio;
	}
	
	protected Button createUseDefaultDataHandlerRadio(Composite parent) {
		this.useDefaultDataHandlerRadio = new Button(parent, SWT.RADIO);
		this.useDefaultDataHandlerRadio
				.setText(Messages.UseDefaultDataHandler_Radio);
		this.useDefaultDataHandlerRadio.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		this.useDefaultDataHandlerRadio.setSelection(getBinding()
				.useDefaultDataHandler());
		this.useDefaultDataHandlerRadio
				.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {}

					public void widgetSelected(SelectionEvent e) {
						// Same sequence as the skeleton radio's listener, with this radio as the
						// one kept selected.
						if (!NativeBindingDetailsComposite.this.useDefaultDataHandlerRadio.getSelection()) {
							return;
						}
						NativeBindingDetailsComposite.this.createSkeletonDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.useCustomDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.useDefaultDataHandlerRadio
								.setSelection(true);
						UI.setEnabled(
								NativeBindingDetailsComposite.this.dataHandlerJarSelector,
								useCustomDataHandler());
						NativeBindingDetailsComposite.this.save();
					}
				});
		ToolTipListener toolTipListener = new ToolTipListener(
				Messages.UseDefaultDataHandler_ToolTip);
		this.useDefaultDataHandlerRadio.addMouseTrackListener(toolTipListener);
		this.useDefaultDataHandlerRadio.addFocusListener(toolTipListener);

		return this.useDefaultDataHandlerRadio;
	}

	protected Button createUseCustomDataHandlerRadio(Composite parent) {
		this.useCustomDataHandlerRadio = new Button(parent, SWT.RADIO);
		this.useCustomDataHandlerRadio
				.setText(Messages.UseCustomDataHandler_Radio);
		this.useCustomDataHandlerRadio.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		this.useCustomDataHandlerRadio.setSelection(getBinding()
				.useCustomDataHandler());
		this.useCustomDataHandlerRadio
				.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {}

					public void widgetSelected(SelectionEvent e) {
						// Selecting this radio is the one case where useCustomDataHandler()
						// returns true, so here UI.setEnabled gets true for the jar selector.
						if (!NativeBindingDetailsComposite.this.useCustomDataHandlerRadio.getSelection()) {
							return;
						}
						NativeBindingDetailsComposite.this.createSkeletonDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.useDefaultDataHandlerRadio
								.setSelection(false);
						NativeBindingDetailsComposite.this.useCustomDataHandlerRadio
								.setSelection(true);
						UI.setEnabled(
								NativeBindingDetailsComposite.this.dataHandlerJarSelector,
								useCustomDataHandler());
						NativeBindingDetailsComposite.this.save();
					}
				});
		ToolTipListener toolTipListener = new ToolTipListener(
				Messages.UseCustomDataHandler_ToolTip);
		this.useCustomDataHandlerRadio.addMouseTrackListener(toolTipListener);
		this.useCustomDataHandlerRadio.addFocusListener(toolTipListener);

		return this.useCustomDataHandlerRadio;
	}

	/**
	 * @param parent
	 * @return jars composite
	 */
	protected Composite createDataHandlerJarsComposite(Composite parent) {
		// create the jar selector
		this.dataHandlerJarSelector = new MultiFileSelector(this,
				SWT.NONE, getPage());
		this.dataHandlerJarSelector
				.setTitle(Messages.SelectDataHandlerJar_Label);
		this.dataHandlerJarSelector
				.setToolTip(Messages.SelectDataHandlerJar_ToolTip);
		this.dataHandlerJarSelector
				.setBrowseDialogTitle(Messages.SelectDataHandlerJar_AddDialog_Title);
		// Only the *.jar pattern is given, whereas the template selector on the repository page
		// also offers *.*.
		this.dataHandlerJarSelector.setFileExtentions("*.jar"); //$NON-NLS-1$

		return this.dataHandlerJarSelector;
	}

	/**
	 * @return Array of files of dataHandlerJars.
	 * @throws FileNotFoundException
	 * @throws UndefinedDataHandlerException  
	 */
	public ArrayList<File> getDataHandlerJars() throws FileNotFoundException,
			UndefinedDataHandlerException {
		// getFiles may throw FileNotFoundException, which passes straight to the caller. An empty
		// list is never returned: it becomes an UndefinedDataHandlerException naming the binding's
		// connector, so a caller gets either at least one file or an exception.
		ArrayList<File> dataHandlerJars = this.dataHandlerJarSelector.getFiles();

		if (dataHandlerJars.size() > 0)
			return dataHandlerJars;

		throw new UndefinedDataHandlerException(getBinding().getConnectorType()
				.getConnector());
	}

	/**
	 * @return if true, then create skeleton data handler. Otherwise,
	 *         don't. 
	 */
	public boolean createSkeletonDataHandler() {
		// Reads the widget, not the binding, so the result reflects a click even before save has
		// copied it.
		return this.createSkeletonDataHandlerRadio.getSelection();
	}

	/**
	 * @return if true, then use default data handler. Otherwise,
	 *         don't. 
	 */
	public boolean useDefaultDataHandler() {
		return this.useDefaultDataHandlerRadio.getSelection();
	}

	/**
	 * @return if true, then use custom data handler. Otherwise,
	 *         don't. 
	 */
	public boolean useCustomDataHandler() {
		return this.useCustomDataHandlerRadio.getSelection();
	}

	@Override
	public boolean save(StringBuffer message) {
		// Starts true and turns false only on a jar-list failure while the custom radio is
		// selected; the three flags themselves are never rejected.
		boolean pageComplete = true;

		//still need to update the model to mach the UI
		getBinding().setCreateSkeletonDataHandler(createSkeletonDataHandler());
		getBinding().setUseDefaultDataHandler(useDefaultDataHandler());
		getBinding().setUseCustomDataHandler(useCustomDataHandler());

		try {
			// If getDataHandlerJars throws, setDataHandlerJars is skipped, so the binding keeps
			// its earlier jar list; the two catches below decide whether that failure blocks the
			// page.
			getBinding().setDataHandlerJars(getDataHandlerJars());
		} catch (InvalidUserEntryException e) {
			// only an error when custom data handler jars are required
			if (useCustomDataHandler()) {
				// Each error ends with a newline, so a later error appended to the same buffer
				// starts on its own line.
				message.append(e.getMessage() + "\n");
				pageComplete = false;
			}
		} catch (EmptyValueException e) {
			// only an error when custom data handler jars are required
			if (useCustomDataHandler()) {
				message.append(e.getMessage() + "\n");
				pageComplete = false;
			}
		}

		return pageComplete;
	}

	@Override
	public void load() {
		// The three flags are copied without the mutual clearing the listeners do, so the radios
		// show whatever combination the binding holds, and no listener or save runs.
		this.createSkeletonDataHandlerRadio.setSelection(getBinding()
				.createSkeletonDataHandler());
		this.useDefaultDataHandlerRadio.setSelection(getBinding()
				.useDefaultDataHandler());
		this.useCustomDataHandlerRadio.setSelection(getBinding()
				.useCustomDataHandler());
		// Enablement follows the custom radio just set, the same rule the listeners apply.
		UI.setEnabled(this.dataHandlerJarSelector, useCustomDataHandler());

		// The selector is not emptied first; every jar the binding holds is passed to addFile.
		for (File file : getBinding().getDataHandlerJars()) {
			this.dataHandlerJarSelector.addFile(file);
		}
	}
}
