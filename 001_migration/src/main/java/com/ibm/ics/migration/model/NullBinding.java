package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.ui.NullBindingDetailsComposite;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the special null binding.
 * 
 */
public class NullBinding extends Binding {
	public static final String COPYRIGHT = "\u00a9 Copyright Acme Ltd. 2008, 2009.";

	// ------ Constructor

	/**
	 * Constructor. Takes in an XML chunk which specifies the binding
	 * configuration.
	 * 
	 * @param bindingNode
	 *            an XML chunk that specifies the binding configuration
	 * @param connectorType
	 *            the connectorType which this binding is associated with
	 */
	public NullBinding(Element bindingNode, ConnectorType connectorType) {
		super(bindingNode, connectorType);
	}

	// ------ User interface

	@Override
	public BindingDetailsComposite newBindingDetailsComposite(
			Composite parent, int style, ImportWizardPage page) {
		// This composite is the same one NativeBinding uses when only default data handlers are
		// allowed.
		BindingDetailsComposite result = new NullBindingDetailsComposite(
				parent, style, page, this);
		return result;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		// Unlike NativeBinding.toString, this output includes the binding name.
		result.append(Messages.SummaryPage_TargetBinding + " " + getName());

		return result.toString();
	}

	// ------ Project creation
	
	@Override
	public void write(IProject newProject, IRunnableContext context,
			IProgressMonitor monitor) throws FileNotFoundException,
			IOException, InterruptedException, InvocationTargetException,
			JavaModelException {
		// a Null binding does nothing
	}

	// ------ Persistence

	@Override
	public Element toElement(Document doc) {
		// Only the name is persisted because this binding has no state; load therefore ignores
		// everything it is given.
		Element result = doc.createElement("binding");

		result.setAttribute("name", getName());

		return result;
	}
	
	/**
	 * This does nothing; it has no fields to restore.
	 */
	@Override
	public void load(Element bindingElement) {
	}
	
}
