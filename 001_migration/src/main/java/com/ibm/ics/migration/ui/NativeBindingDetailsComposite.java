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
 * This composite will display the details of native binding including the Data Handler params
 */
public class NativeBindingDetailsComposite extends BindingDetailsComposite{
	public static final String COPYRIGHT = "© Copyright Example Vendor 2008, 2009."; //$NON-NLS-1$
	
	// The radios to select method for creating Data Handler
	private Button createSkeletonDataHandlerRadio;
	private Button useDefaultDataHandlerRadio;
	private Button useCustomDataHandlerRadio;
	
	// The multi file selector for JAR files
	private MultiFileSelector dataHandlerJarSelector;
	
	/**
	 * Creates a new Native Binding Details composite using the underlying binding
	 * @param parent
	 * @param style
	 */
	public NativeBindingDetailsComposite(Composite parent, int style, ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	/**
	 * Returns the binding as a native binding
	 */
	@Override
	public NativeBinding getBinding(){
		return (NativeBinding) super.getBinding();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.ImportWizardComposite#createControl()
	 */
	@Override
	protected void createControl() {
		GridLayout layout = new GridLayout();
		// Negative top and bottom margins tighten the space around the radios inside the
		// surrounding page.
		layout.marginTop = -5;
		layout.marginBottom = -5;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.marginLeft = 5;
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		
		// Creation order sets the on-screen order: default, skeleton, custom, then the JAR list
		// that custom mode uses.
		createUseDefaultDataHandlerRadio(this);
		createCreateSkeletonDataHandlerRadio(this);
		createUseCustomDataHandlerRadio(this);
		createDataHandlerJarsComposite(this);
	}
	
	/**
	 * Creates the skeleton data handler radio
	 * @param parent
	 * @return the created radio
	 */
	protected Button createCreateSkeletonDataHandlerRadio(Composite parent){
		createSkeletonDataHandlerRadio = new Button(parent, SWT.RADIO);
		createSkeletonDataHandlerRadio.setText(Messages.CreateSkeletonDataHandler_Radio);
		createSkeletonDataHandlerRadio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createSkeletonDataHandlerRadio.setSelection(getBinding().createSkeletonDataHandler());
		createSkeletonDataHandlerRadio.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) { }

			public void widgetSelected(SelectionEvent e) {
				// SWT radios only group automatically inside the same parent, and the JAR selector
				// shares this parent, so each handler clears the other two by hand to keep exactly
				// one selected. The radio that loses the choice is told too, and leaves it as it is.
				if (!createSkeletonDataHandlerRadio.getSelection()) {
					return;
				}
				useDefaultDataHandlerRadio.setSelection(false);
				useCustomDataHandlerRadio.setSelection(false);
				createSkeletonDataHandlerRadio.setSelection(true);
				// The JAR list is editable only in custom mode; each radio handler re-applies this
				// after changing the selection.
				UI.setEnabled(dataHandlerJarSelector, useCustomDataHandler());
				// Every radio change is written back to the binding at once rather than waiting
				// for the page to finish.
				save();
			}
			
		});
		
		ToolTipListener toolTipListener = new ToolTipListener(Messages.CreateSkeletonDataHandler_ToolTip);
		createSkeletonDataHandlerRadio.addMouseTrackListener(toolTipListener);
		createSkeletonDataHandlerRadio.addFocusListener(toolTipListener);
		return createSkeletonDataHandlerRadio;
	}
	
	/**
	 * Creates the use default data handler radio
	 * @param parent
	 * @return the created radio
	 */
	protected Button createUseDefaultDataHandlerRadio(Composite parent){
		useDefaultDataHandlerRadio = new Button(parent, SWT.RADIO);
		useDefaultDataHandlerRadio.setText(Messages.UseDefaultDataHandler_Radio);
		useDefaultDataHandlerRadio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		useDefaultDataHandlerRadio.setSelection(getBinding().useDefaultDataHandler());
		useDefaultDataHandlerRadio.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) { }

			public void widgetSelected(SelectionEvent e) {
				if (!useDefaultDataHandlerRadio.getSelection()) {
					return;
				}
				createSkeletonDataHandlerRadio.setSelection(false);
				useCustomDataHandlerRadio.setSelection(false);
				useDefaultDataHandlerRadio.setSelection(true);
				UI.setEnabled(dataHandlerJarSelector, useCustomDataHandler());
				save();
			}
			
		});
		
		ToolTipListener toolTipListener = new ToolTipListener(Messages.UseDefaultDataHandler_ToolTip);
		useDefaultDataHandlerRadio.addMouseTrackListener(toolTipListener);
		useDefaultDataHandlerRadio.addFocusListener(toolTipListener);
		return useDefaultDataHandlerRadio;
	}
	
	/**
	 * Creates the use custom data handler radio
	 * @param parent
	 * @return the created radio
	 */
	protected Button createUseCustomDataHandlerRadio(Composite parent){
		useCustomDataHandlerRadio = new Button(parent, SWT.RADIO);
		useCustomDataHandlerRadio.setText(Messages.UseCustomDataHandler_Radio);
		useCustomDataHandlerRadio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		useCustomDataHandlerRadio.setSelection(getBinding().useCustomDataHandler());
		useCustomDataHandlerRadio.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) { }

			public void widgetSelected(SelectionEvent e) {
				if (!useCustomDataHandlerRadio.getSelection()) {
					return;
				}
				createSkeletonDataHandlerRadio.setSelection(false);
				useDefaultDataHandlerRadio.setSelection(false);
				useCustomDataHandlerRadio.setSelection(true);
				UI.setEnabled(dataHandlerJarSelector, useCustomDataHandler());
				save();
			}
			
		});
		
		ToolTipListener toolTipListener = new ToolTipListener(Messages.UseCustomDataHandler_ToolTip);
		useCustomDataHandlerRadio.addMouseTrackListener(toolTipListener);
		useCustomDataHandlerRadio.addFocusListener(toolTipListener);
		return useCustomDataHandlerRadio;
	}

	/**
	 * Creates the Data Handler JAR selector composite
	 * @param parent
	 * @return the created selector
	 */
	protected Composite createDataHandlerJarsComposite(Composite parent){
		// The selector is parented to this composite, not the given parent, so it falls inside
		// this grid layout.
		dataHandlerJarSelector = new MultiFileSelector(this, SWT.NONE, getPage());
		dataHandlerJarSelector.setTitle(Messages.SelectDataHandlerJar_Label);
		dataHandlerJarSelector.setToolTip(Messages.SelectDataHandlerJar_ToolTip);
		dataHandlerJarSelector.setBrowseDialogTitle(Messages.SelectDataHandlerJar_AddDialog_Title);
		// The pattern restricts the browse dialog to JAR files only.
		dataHandlerJarSelector.setFileExtentions("*.jar");
		return dataHandlerJarSelector;
	}
	
	/**
	 * Get the list of Data Handler JARs
	 * @return -The list of JARs needed to be imported
	 * @throws FileNotFoundException
	 * @throws UndefinedDataHandlerException
	 */
	public ArrayList<File> getDataHandlerJars() throws FileNotFoundException, UndefinedDataHandlerException{
		ArrayList<File> jars = dataHandlerJarSelector.getFiles();
		// An empty list is treated as an undefined data handler for this binding's connector
		// rather than returned.
		if (jars.size()>0){
			return jars;
		} else {
			throw new UndefinedDataHandlerException(this.getBinding().getConnectorType().getConnector());
		}
	}
	
	/**
	 * Returns true if the create skeleton data handler radio is selected
	 */
	public boolean createSkeletonDataHandler(){
		return createSkeletonDataHandlerRadio.getSelection();
	}	
	
	/**
	 * Returns true if the use default data handler radio is selected
	 */
	public boolean useDefaultDataHandler(){
		return useDefaultDataHandlerRadio.getSelection();
	}	
	
	/**
	 * Returns true if the use custom data handler radio is selected
	 */
	public boolean useCustomDataHandler(){
		return useCustomDataHandlerRadio.getSelection();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.BindingDetailsComposite#save(java.lang.StringBuffer)
	 */
	@Override
	public boolean save(StringBuffer errors) {
		boolean result = true;
		getBinding().setCreateSkeletonDataHandler(createSkeletonDataHandler());
		getBinding().setUseDefaultDataHandler(useDefaultDataHandler());
		getBinding().setUseCustomDataHandler(useCustomDataHandler());
		try {
			// getDataHandlerJars throws when the list is empty or a file is missing; such errors
			// only count while the custom radio is selected, so other modes save cleanly with a
			// stale or empty list.
			getBinding().setDataHandlerJars(getDataHandlerJars());
		} catch (InvalidUserEntryException e) {
			if (useCustomDataHandler()){
				errors.append(e.getMessage() + "\n");
				result = false;
			}
		} catch (EmptyValueException e) {
			if (useCustomDataHandler()){
				errors.append(e.getMessage() + "\n");
				result = false;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ics.migration.ui.BindingDetailsComposite#load()
	 */
	@Override
	public void load() {
		createSkeletonDataHandlerRadio.setSelection(getBinding().createSkeletonDataHandler());
		useDefaultDataHandlerRadio.setSelection(getBinding().useDefaultDataHandler());
		useCustomDataHandlerRadio.setSelection(getBinding().useCustomDataHandler());
		// Enablement is set from the restored radio state before the JARs are re-added.
		UI.setEnabled(dataHandlerJarSelector, useCustomDataHandler());
		// Files that no longer exist or are already listed are skipped by addFile, so reloading
		// never adds duplicates.
		for (File jar : getBinding().getDataHandlerJars()){
			dataHandlerJarSelector.addFile(jar);
		}
	}
}
