/*
 * Models a binding whose migration installs a data handler into the target project in one of three
 * exclusive modes: the default handler jars listed in the configuration, custom jars chosen in the
 * UI, or a skeleton handler, for which write copies nothing. The constructor reads the
 * configuration and selects the default mode, and the three setters keep at most one mode on.
 * write copies the chosen mode's jars into the project root and passes their workspace paths to
 * Environment.addLibraryReferences. toElement and load save and restore the mode flags and the
 * custom jar list.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.ui.NativeBindingDetailsComposite;
import com.ibm.ics.migration.ui.NullBindingDetailsComposite;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.IO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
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

public class NativeBinding extends Binding {

    public static final String                    COPYRIGHT              = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

    /**
     * Names read from the configuration: a defaultDataHandler element contains jar elements whose
     * path attributes locate the default handler jars.
     */
    public static class CONFIG_NODE extends Binding.CONFIG_NODE {
        public static final String DEFAULT_DATA_HANDLER = "defaultDataHandler"; //$NON-NLS-1$
        public static final String JAR                  = "jar";                //$NON-NLS-1$
    }

    public static class CONFIG_ATTRIBUTE extends Binding.CONFIG_ATTRIBUTE {
        public static final String PATH                   = "path";                //$NON-NLS-1$
        public static final String DEFAULT_DATA_HANDLER_ONLY = "defaultDataHandlerOnly";     //$NON-NLS-1$
    }

    /**
     * Names used in saved state, separate from the configuration names; the mode flags are
     * attributes of the binding element, and each custom jar becomes a dataHandlerJar element.
     */
    public static class STATE_NODE extends Binding.STATE_NODE {
        public static final String DATA_HANDLER_JARS = "dataHandlerJars"; //$NON-NLS-1$
        public static final String DATA_HANDLER_JAR  = "dataHandlerJar";  //$NON-NLS-1$
    }

    public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
        public static final String CREATE_SKELETON_DATA_HANDLER = "createSkeletonDataHandler"; //$NON-NLS-1$
        public static final String USE_DEFAULT_DATA_HANDLER     = "useDefaultDataHandler";     //$NON-NLS-1$
        public static final String USE_CUSTOM_DATA_HANDLER      = "useCustomDataHandler";      //$NON-NLS-1$
        public static final String PATH                         = "path";                      //$NON-NLS-1$
    }

    private ArrayList<File>                       dataHandlerJars        = new ArrayList<File>();
    private boolean                               createSkeletonDataHandler;
    private boolean                               useDefaultDataHandler;
    private boolean                               useCustomDataHandler;
    /**
     * Set only from the configuration; when true, newBindingDetailsComposite returns a
     * NullBindingDetailsComposite, so no NativeBindingDetailsComposite is offered for choosing a
     * mode.
     */
    private boolean                               defaultDataHandlerOnly;
	/**
	 * Plugin-relative paths from the configuration, resolved to files only when write copies them.
	 */
	private ArrayList<String>					  defaultDataHandlerJarPaths = new ArrayList<String>();
    

    public NativeBinding(Element element, ConnectorType connectorType) {
        super(element, connectorType);
        
        // Default data handler only
        defaultDataHandlerOnly = element.getAttribute(CONFIG_ATTRIBUTE.DEFAULT_DATA_HANDLER_ONLY).equals("true"); //$NON-NLS-1$
        // Selects the default mode first; load may later replace this with the saved mode.
        setUseDefaultDataHandler(true);

        // Expects a defaultDataHandler element somewhere under the configuration entry and reads
        // only the first one found. If there is none, this cast gives null and the next call
        // throws NullPointerException.
        Element dataHandlerElement = (Element) element.getElementsByTagName(CONFIG_NODE.DEFAULT_DATA_HANDLER).item(0);
        NodeList defaultDataHandlerJarNodes = dataHandlerElement.getElementsByTagName(CONFIG_NODE.JAR);
        
        for (int j = 0; j < defaultDataHandlerJarNodes.getLength(); j++) {
            Element jar = (Element) defaultDataHandlerJarNodes.item(j);
            getDefaultDataHandlerJarPaths().add(jar.getAttribute(CONFIG_ATTRIBUTE.PATH));
        }
    }

    public ArrayList<File> getDataHandlerJars() {
        return dataHandlerJars;
    }

    public boolean createSkeletonDataHandler() {
        return createSkeletonDataHandler;
    }

    public boolean useDefaultDataHandler() {
        return useDefaultDataHandler;
    }

    public boolean useCustomDataHandler() {
        return useCustomDataHandler;
    }
    
    public ArrayList<String> getDefaultDataHandlerJarPaths() {
        return defaultDataHandlerJarPaths;
    }

    public boolean defaultDataHandlerOnly() {
        return defaultDataHandlerOnly;
    }
    
    public void setDataHandlerJars(ArrayList<File> dataHandlerJars) {
        this.dataHandlerJars = dataHandlerJars;
    }

    public void setCreateSkeletonDataHandler(boolean createSkeletonDataHandler) {
        this.createSkeletonDataHandler = createSkeletonDataHandler;
        // Turning one mode on clears the other two, but turning a mode off changes nothing else,
        // so all three can end up false. The nested calls do not recurse further because each
        // passes false.
        if (createSkeletonDataHandler()) {
            setUseDefaultDataHandler(false);
            setUseCustomDataHandler(false);
        }
    }

    public void setUseDefaultDataHandler(boolean useDefaultDataHandler) {
        this.useDefaultDataHandler = useDefaultDataHandler;
        if (useDefaultDataHandler()) {
            setCreateSkeletonDataHandler(false);
            setUseCustomDataHandler(false);
        }
    }

    public void setUseCustomDataHandler(boolean useCustomDataHandler) {
        this.useCustomDataHandler = useCustomDataHandler;
        if (useCustomDataHandler()) {
            setCreateSkeletonDataHandler(false);
            setUseDefaultDataHandler(false);
        }
    }

    @Override
    public BindingDetailsComposite newBindingDetailsComposite(Composite parent, int style, ImportWizardPage wizardPage) {
        if (!defaultDataHandlerOnly()){
            return new NativeBindingDetailsComposite(parent, style, wizardPage, this);
        } else {
            return new NullBindingDetailsComposite(parent, style, wizardPage, this);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n" + Messages.SummaryPage_DataHandlerType + ": "); //$NON-NLS-1$ //$NON-NLS-2$

        if (useDefaultDataHandler()) {
            buffer.append(Messages.SummaryPage_DefaultDataHandler);
        } else if (createSkeletonDataHandler()) {
            buffer.append(Messages.SummaryPage_SkeletonDataHandler);
        } else if (useCustomDataHandler()) {
            buffer.append(Messages.SummaryPage_CustomDataHandler);
            if (getDataHandlerJars().size() > 0) {
                buffer.append("\n" + Messages.SummaryPage_DataHandlerJars); //$NON-NLS-1$
            }
            for (File jar : getDataHandlerJars()) {
                buffer.append("\n\t" + jar.getAbsolutePath()); //$NON-NLS-1$
            }
        }
        return buffer.toString();
    }

    @Override
    public void write(IProject project, IRunnableContext runnableContext, IProgressMonitor monitor) throws FileNotFoundException, IOException, InterruptedException,
            InvocationTargetException, JavaModelException {

        // Import Data Handler Jars
        if (useDefaultDataHandler()) {
            importDefaultDataHandlerJars(project, monitor);
        } else if (useCustomDataHandler()) {
            importDataHandlerJars(project, monitor);
        }
    }

    private void importDefaultDataHandlerJars(IProject project, IProgressMonitor monitor) throws IOException, JavaModelException {
        ArrayList<IPath> libraries = new ArrayList<IPath>();
        for (String jar : getDefaultDataHandlerJarPaths()) {
        	
            // Each configured path is resolved against the com.ibm.ics.migration plugin into a
            // URL, and the URL's file part is then used as a local file, so the jar must be
            // reachable as a plain file on disk.
            URL defaultDataHandlerJarUrl = IO.toUrl(jar, "com.ibm.ics.migration"); //$NON-NLS-1$
            File defaultDataHandlerJar = new File(defaultDataHandlerJarUrl.getFile());

            // Copies go to the project root under the jar's own name and are registered as
            // workspace paths. For example, dh.jar in project P becomes /P/dh.jar, and jars with
            // the same file name share one destination.
            IPath location = project.getLocation().append(defaultDataHandlerJar.getName());
            File copy = new File(location.toString());
            IO.copy(defaultDataHandlerJar, copy);
            libraries.add(new Path("/" + project.getName() + "/" + copy.getName())); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Add libraries to project classpath
        Environment.addLibraryReferences(project, libraries, monitor);
    }

    private void importDataHandlerJars(IProject project, IProgressMonitor monitor) throws IOException, JavaModelException {
        ArrayList<IPath> libraries = new ArrayList<IPath>();

        // copy custom data handler jars into the project
        for (File jar : getDataHandlerJars()) {
            // Does the same copy and registration as the default mode, but for the File objects
            // chosen for the custom mode; an empty list still calls addLibraryReferences with no
            // entries.
            IPath location = project.getLocation().append(jar.getName());
            File copy = new File(location.toString());
            IO.copy(jar, copy);
            libraries.add(new Path("/" + project.getName() + "/" + copy.getName())); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Add libraries to project classpath
        Environment.addLibraryReferences(project, libraries, monitor);
    }

    @Override
    public Element toElement(Document document) {

        Element binding = document.createElement("binding"); //$NON-NLS-1$
        binding.setAttribute("name", getName()); //$NON-NLS-1$

        // Data Handler Options
        binding.setAttribute(STATE_ATTRIBUTE.CREATE_SKELETON_DATA_HANDLER, String.valueOf(createSkeletonDataHandler()));
        binding.setAttribute(STATE_ATTRIBUTE.USE_DEFAULT_DATA_HANDLER, String.valueOf(useDefaultDataHandler()));
        binding.setAttribute(STATE_ATTRIBUTE.USE_CUSTOM_DATA_HANDLER, String.valueOf(useCustomDataHandler()));

        // Save custom data handler jars
        Element dataHandlerJars = document.createElement(STATE_NODE.DATA_HANDLER_JARS);
        // All three flags and the container element are written every time, even with no jars, so
        // a saved entry always records the complete mode.
        binding.appendChild(dataHandlerJars);

        // Custom jars are saved even when another mode is active, so they survive a save and
        // reload.
        for (File f : getDataHandlerJars()) {
            Element dataHandlerJar = document.createElement(STATE_NODE.DATA_HANDLER_JAR);
            dataHandlerJar.setAttribute(STATE_ATTRIBUTE.PATH, f.getAbsolutePath());
            dataHandlerJars.appendChild(dataHandlerJar);
        }

        return binding;
    }

    @Override
    public void load(Element binding) {

        // Data Handler Options
        setCreateSkeletonDataHandler(Boolean.parseBoolean(binding.getAttribute(STATE_ATTRIBUTE.CREATE_SKELETON_DATA_HANDLER)));
        // The setters run in the order skeleton, default, custom, and each clears the others when
        // given true. A saved entry with several true flags therefore ends with the last one:
        // useDefault=true with useCustom=true loads as custom only. An entry with all flags false
        // leaves every mode off, including the constructor's default.
        setUseDefaultDataHandler(Boolean.parseBoolean(binding.getAttribute(STATE_ATTRIBUTE.USE_DEFAULT_DATA_HANDLER)));
        setUseCustomDataHandler(Boolean.parseBoolean(binding.getAttribute(STATE_ATTRIBUTE.USE_CUSTOM_DATA_HANDLER)));

        // Load custom data handler jars
        dataHandlerJars = new ArrayList<File>();
        // Only jars whose files still exist are kept; the rest are dropped silently.
        NodeList dataHandlerJarNodes = binding.getElementsByTagName(STATE_NODE.DATA_HANDLER_JAR);
        for (int j = 0; j < dataHandlerJarNodes.getLength(); j++) {
            String path = ((Element) dataHandlerJarNodes.item(j)).getAttribute(STATE_ATTRIBUTE.PATH);
            File f = new File(path);
            if (f.exists()) {
                dataHandlerJars.add(f);
            }
        }
    }

}
