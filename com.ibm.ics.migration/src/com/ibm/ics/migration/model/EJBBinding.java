/*
 * Models a binding whose migration copies a list of EJB jar files into the target project and
 * passes their workspace paths to Environment.addLibraryReferences. The details page is an
 * EJBBindingDetailsComposite given this object, which can edit the list through setEJBJars and
 * getEJBJars. toString builds the summary text, write does the copying, and toElement and load
 * save and restore the list as ejbJar elements holding absolute paths.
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

    public static final String     COPYRIGHT = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

    public static class STATE_NODE extends Binding.STATE_NODE {
        public static final String EJB_JARS = "ejbJars"; //$NON-NLS-1$
        public static final String EJB_JAR  = "ejbJar";  //$NON-NLS-1$
    }

    public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
        public static final String PATH = "path"; //$NON-NLS-1$
    }

    /**
     * Starts empty so that toString, write and toElement work before any jars are set; setEJBJars
     * and load replace the list object rather than filling it.
     */
    private ArrayList<File> ejbJars = new ArrayList<File>();

    public EJBBinding(Element element, ConnectorType connectorType) {
        super(element, connectorType);
    }

    @Override
    public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizardPage) {
        return new EJBBindingDetailsComposite(parent, style, wizardPage, this);
    }

    public void setEJBJars(ArrayList<File> ejbJars) {
        this.ejbJars = ejbJars;
    }

    public ArrayList<File> getEJBJars() {
        return ejbJars;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Messages.SummaryPage_TargetBinding + " " + getName()); //$NON-NLS-1$
        // The heading is added only when at least one jar exists, and each jar then gets its own
        // tab-indented line. For example, two jars give the name line, the heading and two path
        // lines.
        if (getEJBJars().size() > 0) {
            buffer.append("\n" + Messages.SummaryPage_EJBJars); //$NON-NLS-1$
        }
        for (File ejb : getEJBJars()) {
            buffer.append("\n\t" + ejb.getAbsolutePath()); //$NON-NLS-1$
        }
        return buffer.toString();
    }

    @Override
    public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException,
            InvocationTargetException, JavaModelException {

        ArrayList<IPath> libraries = new ArrayList<IPath>();

        // copy EJB jars into the project
        for (File jar : getEJBJars()) {
            // Each jar is copied to the root of the project's file-system location under its own
            // file name, so two jars with the same name map to the same destination.
            IPath location = project.getLocation().append(jar.getName());
            File copy = new File(location.toString());
            IO.copy(jar, copy);
            // Libraries are recorded as workspace paths of the form /<project>/<jar>, not as the
            // file-system location used for the copy.
            libraries.add(new Path("/" + project.getName() + "/" + copy.getName()));
        }

        Environment.addLibraryReferences(project, libraries, monitor);
    }

    @Override
    public Element toElement(Document document) {

        Element binding = document.createElement("binding"); //$NON-NLS-1$
        binding.setAttribute("name", getName()); //$NON-NLS-1$

        // The container is written even when the list is empty, so a saved binding always has one
        // ejbJars child.
        Element ejbJars = document.createElement(STATE_NODE.EJB_JARS);
        binding.appendChild(ejbJars);

        for (File f : getEJBJars()) {
            Element ejbJar = document.createElement(STATE_NODE.EJB_JAR);
            ejbJar.setAttribute(STATE_ATTRIBUTE.PATH, f.getAbsolutePath());
            ejbJars.appendChild(ejbJar);
        }

        return binding;
    }

    @Override
    public void load(Element binding) {

        // Load the EJB Jars
        ejbJars = new ArrayList<File>();
        NodeList ejbJarNodes = binding.getElementsByTagName(STATE_NODE.EJB_JAR);
        for (int j = 0; j < ejbJarNodes.getLength(); j++) {
            String path = ((Element) ejbJarNodes.item(j)).getAttribute(STATE_ATTRIBUTE.PATH);
            File f = new File(path);
            // Saved paths whose file no longer exists are dropped silently, so a restored list can
            // be shorter than the saved one.
            if (f.exists()) {
                ejbJars.add(f);
            }
        }
    }

}
