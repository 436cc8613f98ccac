/*
 * Keeps the jar files chosen for one binding and carries them through the migration.
 * newBindingDetailsComposite hands this binding to its own details composite, and toString
 * summarizes the name and jars. write copies each jar into the project folder and registers the
 * copies as library references. toElement and load save and restore the list as ejbJar elements
 * holding absolute paths. The list is the only state, and load rebuilds it from scratch.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.EJBBindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.IO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EJBBinding extends Binding {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	/**
	 * Jar files picked for this binding. The list starts empty and can be replaced wholesale by
	 * setEJBJars or load; toString, write and toElement all read it.
	 */
	private ArrayList<File> ejbJars = new ArrayList<File>();
	
	public EJBBinding(Element bindingNode, ConnectorType connectorType) {
		super(bindingNode, connectorType);
	}
	
	public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizard) {
		return new EJBBindingDetailsComposite(parent, style, wizard, this);
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, so later changes the caller makes to it
	 * show up here until load replaces it.
	 */
	public void setEJBJars(ArrayList<File> jars) {
		this.ejbJars = jars;
	}
	
	public ArrayList<File> getEJBJars() {
		return ejbJars;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
        
        result.append(Messages.SummaryPage_TargetBinding + " " + getName()); //$NON-NLS-1$
        
        // The jar heading is added only when at least one jar exists; with none, the result is
        // just the binding line.
        if (getEJBJars().size() > 0) {
        	result.append("\n" + Messages.SummaryPage_EJBJars); //$NON-NLS-1$
        }
        for (File f : getEJBJars()) {
        	result.append("\n\t" + f.getAbsolutePath()); //$NON-NLS-1$
        }
        
    	return result.toString();
	}
	
	public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException, InvocationTargetException, JavaModelException
	{
		// copy the ejbjar files into the project location and reference them as libraries
		ArrayList<IPath> pathList = new ArrayList<IPath>();
		for (File jarFile : getEJBJars()) {
    		// The target is the project location root plus the bare file name, so two source jars
    		// with the same name from different folders map to one target file.
    		IPath targetFile = project.getLocation().append(jarFile.getName());
    		File newJar = new File(targetFile.toString());
    		IO.copy(jarFile, newJar);
    		// The library entry is a workspace path starting with the project name, such as
    		// /MyProj/foo.jar for a copy at the project location's foo.jar, not the file-system
    		// path just written.
    		pathList.add(new Path("/" + project.getName() + "/" + newJar.getName()));  //$NON-NLS-1$//$NON-NLS-2$
    	}
    	Environment.addLibraryReferences(project, pathList, monitor);
	}
	
	public Element toElement(Document doc) {
		Element node = doc.createElement("binding"); //$NON-NLS-1$
		node.setAttribute("name", getName()); //$NON-NLS-1$
		
		// The ejbJars container is written even for an empty list, and each jar becomes an ejbJar
		// child carrying its absolute path.
		Element ejbsNode = doc.createElement(STATE_NODE.EJB_JARS);
		node.appendChild(ejbsNode);
		
		for (File ejbJar : getEJBJars()) {
			Element ejbJarNode = doc.createElement(STATE_NODE.EJB_JAR);
			ejbJarNode.setAttribute(STATE_ATTRIBUTE.PATH, ejbJar.getAbsolutePath());
			ejbsNode.appendChild(ejbJarNode);
		}
		
		return node;
	}
	
	public void load(Element node) {
		ejbJars = new ArrayList<File>();
		// getElementsByTagName searches all descendants, so it finds the ejbJar elements nested
		// inside the ejbJars container that toElement writes.
		NodeList ejbJarNodes = node.getElementsByTagName(STATE_NODE.EJB_JAR);
		for (int i = 0; i < ejbJarNodes.getLength(); i++) {
			Element ejbJarNode = (Element) ejbJarNodes.item(i);
			String path = ejbJarNode.getAttribute(STATE_ATTRIBUTE.PATH);
			File ejbJar = new File(path);
			// Paths whose file no longer exists are skipped without notice, so a restored list can
			// be shorter than the saved one.
			if (ejbJar.exists()) {
				ejbJars.add(ejbJar);
			}
		}
	}
	
    /**
     * These attribute and element names are shared by toElement and load, so renaming one stops
     * load from reading state written before the change.
     */
    public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
        
        public static final String PATH = "path"; //$NON-NLS-1$
     }
    
    public static class STATE_NODE extends Binding.STATE_NODE {
        
    	public static final String EJB_JARS = "ejbJars"; //$NON-NLS-1$
    	public static final String EJB_JAR = "ejbJar"; //$NON-NLS-1$
	}
}
