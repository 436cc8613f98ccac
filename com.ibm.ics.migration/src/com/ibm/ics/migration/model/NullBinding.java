/*
 * Stands for a binding with no options of its own: the details page is a
 * NullBindingDetailsComposite, the summary shows only the binding name, and saving writes a bare
 * binding element with nothing for load to read back.
 */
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
 * A binding that has no details to configure and nothing to migrate.
 */

public class NullBinding extends Binding {

    public static final String     COPYRIGHT = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

    /**
     * Passes the configuration element and connector type straight to Binding and reads nothing
     * more from the configuration.
     */
    public NullBinding(Element element, ConnectorType connectorType) {
        super(element, connectorType);
    }

    @Override
    public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizardPage) {
        return new NullBindingDetailsComposite(parent, style, wizardPage, this);
    }

    @Override
    public String toString() {
        // The summary is the single target-binding line, without the extra lines the other
        // bindings append.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Messages.SummaryPage_TargetBinding + " " + getName()); //$NON-NLS-1$
        return buffer.toString();
    }

    /**
     * Nothing to migrate for this binding.
     */
    @Override
    public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException,
            InvocationTargetException, JavaModelException {
    }

    @Override
    public Element toElement(Document document) {
        // Writes only the name attribute and no children, which is why load has nothing to
        // restore.
        Element binding = document.createElement("binding"); //$NON-NLS-1$
        binding.setAttribute("name", getName()); //$NON-NLS-1$
        return binding;
    }

    @Override
    public void load(Element binding) {
    }

}
