/*
 * Models a binding whose migration can import a connector project found by a regular expression
 * from the configuration, add it as a reference of the target project, and write the connector's
 * document into a .con file named after the binding. Only the importConnector flag is user state:
 * toElement saves it as an attribute and load restores it. The regex comes only from the
 * configuration element passed to the constructor.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.ui.JCABindingDetailsComposite;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.XML;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JCABinding extends Binding {

    public static final String              COPYRIGHT         = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

    public static class CONFIG_ATTRIBUTE extends Binding.CONFIG_ATTRIBUTE {
        public static final String REGEX = "regex"; //$NON-NLS-1$
    }

    public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
        public static final String IMPORT_CONNECTOR = "importConnector"; //$NON-NLS-1$
    }

    /**
     * Defaults to true, so a new binding imports the connector unless the details page or load
     * turns it off.
     */
    private boolean                         importConnector   = true;
    private String                          regex;

    public JCABinding(Element element, ConnectorType connectorType) {
        super(element, connectorType);
        // Read once from the configuration and never set again; write passes it to
        // Environment.importConnectorProject.
        regex = element.getAttribute(CONFIG_ATTRIBUTE.REGEX);
    }

    public boolean importConnector() {
        return importConnector;
    }

    public String getRegEx() {
        return regex;
    }

    public void setImportConnector(boolean importConnector) {
        this.importConnector = importConnector;
    }

    @Override
    public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizardPage) {
        return new JCABindingDetailsComposite(parent, style, wizardPage, this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Messages.SummaryPage_TargetBinding + " " + getName()); //$NON-NLS-1$
        buffer.append("\n" + Messages.SummaryPage_ImportConnector + " " + importConnector()); //$NON-NLS-1$ //$NON-NLS-2$
        return buffer.toString();
    }

    @Override
    public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException,
            InvocationTargetException, JavaModelException, CoreException {

        IPath location = project.getLocation();

        ArrayList<IProject> references = new ArrayList<IProject>();

        // Import Connector
        if (importConnector()) {
            IProject referencedProject = Environment.importConnectorProject(getRegEx(), runnableContext, monitor);
            // A null result leaves the reference list empty, and addProjectReferences is still
            // called with it.
            if (referencedProject != null) {
                references.add(referencedProject);
            }
        }

        // Add project references
        Environment.addProjectReferences(project, references, monitor);

        // Create CON file
        File con = location.append(getName() + ".con").toFile(); //$NON-NLS-1$

        // The file sits at the project's file-system location and holds the document of the
        // connector reached through the connector type. For example, a binding named Orders writes
        // <location>/Orders.con. It is written after the references are handled, whether or not a
        // connector was imported.
        XML.write(getConnectorType().getConnector().getDocument(), con);
    }

    @Override
    public Element toElement(Document document) {

        Element binding = document.createElement("binding"); //$NON-NLS-1$
        binding.setAttribute("name", getName()); //$NON-NLS-1$
        binding.setAttribute(STATE_ATTRIBUTE.IMPORT_CONNECTOR, String.valueOf(importConnector()));
        return binding;
    }

    @Override
    public void load(Element binding) {

        // Boolean.parseBoolean treats any value other than "true" (ignoring case) as false, so an
        // entry without this attribute turns the import off instead of keeping the default of
        // true.
        this.setImportConnector(Boolean.parseBoolean(binding.getAttribute(STATE_ATTRIBUTE.IMPORT_CONNECTOR)));
    }

}
