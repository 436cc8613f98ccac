/*
 * Models a binding that can pull in a connector project. The configuration element supplies a
 * regex. A boolean flag decides whether write imports a connector project, passing that regex, and
 * references it from the target project. write then saves the connector document of the binding's
 * type as a .con file. Only the flag is saved and restored through toElement and load; the regex
 * always comes from configuration.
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
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JCABinding extends Binding {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$

	/**
	 * Whether write imports a connector project. It stays true until setImportConnector or load
	 * changes it.
	 */
	private boolean importConnector = true;
	/**
	 * Taken once from the regex attribute of the configuration element in the constructor; neither
	 * toElement nor load touches it.
	 */
	private String regex;
	
	public JCABinding(Element bindingNode, ConnectorType connectorType) {
		super(bindingNode, connectorType);
		this.regex = bindingNode.getAttribute(CONFIG_ATTRIBUTE.REGEX);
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
	
	public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizard) {
		return new JCABindingDetailsComposite(parent, style, wizard, this);
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
        
        result.append(Messages.SummaryPage_TargetBinding + " " + getName()); //$NON-NLS-1$
        
        result.append("\n" + Messages.SummaryPage_ImportConnector + " " + String.valueOf(importConnector())); //$NON-NLS-1$ //$NON-NLS-2$
        
    	return result.toString();
	}
	
	public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException, InvocationTargetException, JavaModelException, CoreException
	{
		ArrayList<IProject> connectorProjectList = new ArrayList<IProject>();
        // import the connector project if requested and reference it from the project
        
        if (importConnector()) {
        	// The regex goes to the import together with the runnable context and monitor, and the
        	// returned project becomes the only entry in the reference list.
        	connectorProjectList.add(Environment.importConnectorProject(getRegEx(), runnableContext, monitor));
        }
        // Called whether or not a connector was imported, with an empty list in the second case.
        Environment.addProjectReferences(project, connectorProjectList, monitor);
        
        // construct a file to write the connector to
        // and write the connector
        File con = project.getLocation().append(getName() + ".con").toFile(); //$NON-NLS-1$
        // The connector document of this binding's type is written to a file named after the
        // binding at the project location root; a binding named Orders gives Orders.con.
        XML.write(getConnectorType().getConnector().getDocument(), con);
	}
	
	public Element toElement(Document doc) {
		Element node = doc.createElement("binding"); //$NON-NLS-1$
		node.setAttribute("name", getName()); //$NON-NLS-1$
		// The flag is stored as the text true or false so that load can parse it back.
		node.setAttribute(STATE_ATTRIBUTE.IMPORT_CONNECTOR, String.valueOf(importConnector()));
		return node;
	}
	
	public void load(Element node) {
		// Boolean.valueOf yields true only for the text true in any letter case, so a missing or
		// other value turns the flag off rather than keeping the default of true.
		setImportConnector(Boolean.valueOf(node.getAttribute(STATE_ATTRIBUTE.IMPORT_CONNECTOR)).booleanValue());
	}
	
    public static class CONFIG_ATTRIBUTE extends Binding.CONFIG_ATTRIBUTE {
    	
    	public static final String REGEX = "regex"; //$NON-NLS-1$
    }
    
    public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
        
        public static final String IMPORT_CONNECTOR = "importConnector"; //$NON-NLS-1$
     }
}
