/*
 * A binding-details panel in which the user picks one or more EJB jar files for an EJB binding,
 * with the list moved between the widget and the binding object. createControl sets the layout and
 * builds a multi-file selector. load copies the binding's jars into the selector. save reads them
 * back through getEJBJars, and when one of the two caught exception types is thrown it appends the
 * message to the caller's buffer and reports failure.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.EmptyValueException;
import com.ibm.ics.migration.FileNotFoundException;
import com.ibm.ics.migration.InvalidUserEntryException;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.UndefinedEJBException;
import com.ibm.ics.migration.model.Binding;
import com.ibm.ics.migration.model.EJBBinding;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class EJBBindingDetailsComposite extends BindingDetailsComposite {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	
	// widgets
	private MultiFileSelector ejbJarSelector;
	
	public EJBBindingDetailsComposite(Composite parent, int style, ImportWizardPage page, Binding binding) {
		super(parent, style, page, binding);
	}

	@Override
	public EJBBinding getBinding() {
		return (EJBBinding)super.getBinding();
	}

	@Override
	protected void createControl() {
		GridLayout gridLayout = new GridLayout();
		// The negative top and bottom margins pull the selector closer to the widgets above and
		// below this panel, and marginLeft indents it by 5 pixels.
		gridLayout.marginTop = -5;
		gridLayout.marginBottom = -5;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginLeft = 5;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createEJBJarsComposite(this);
	}
	
	protected Composite createEJBJarsComposite(Composite parent) {
		ejbJarSelector = new MultiFileSelector(this, SWT.NONE, getPage());
		ejbJarSelector.setTitle(Messages.SelectEJBJar_Label);
		ejbJarSelector.setToolTip(Messages.SelectEJBJar_ToolTip);
		ejbJarSelector.setBrowseDialogTitle(Messages.SelectEJBJar_AddDialog_Title);
		// The browse dialog is limited to files matching *.jar.
		ejbJarSelector.setFileExtentions("*.jar");  //$NON-NLS-1$
		
		return ejbJarSelector;
	}
	
	/**
	 * A non-empty selection is returned as it is; an empty one throws an UndefinedEJBException
	 * built from the connector of the binding's connector type, so an EJB binding cannot be saved
	 * with zero jars.
	 */
	public ArrayList<File> getEJBJars() throws FileNotFoundException, UndefinedEJBException {
		ArrayList<File> files = ejbJarSelector.getFiles();
		if (files.size() > 0) {
			return files;
		}
		throw new UndefinedEJBException(getBinding().getConnectorType().getConnector());
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean save(StringBuffer errors) {
		boolean saved = true;
		try {
			getBinding().setEJBJars(getEJBJars());
		} catch (InvalidUserEntryException e) {
			errors.append(e.getMessage() + "\n"); //$NON-NLS-1$
			// A failed read leaves the binding's jar list unchanged and makes save return false.
			saved = false;
		} catch (EmptyValueException e) {
			errors.append(e.getMessage() + "\n"); //$NON-NLS-1$
			saved = false;
		}
		return saved;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void load() {
		// Jars are added to what the selector already holds; the selector is not emptied first.
		for (File ejbJar : getBinding().getEJBJars()) {
			ejbJarSelector.addFile(ejbJar);
		}
	}

}
