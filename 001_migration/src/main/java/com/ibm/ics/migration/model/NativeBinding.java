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

/**
 * Represents a native binding.
 * 
 */
public class NativeBinding extends Binding {
	public static final String COPYRIGHT = "\u00a9 Copyright Acme Ltd. 2008, 2009.";

	// attributes
	private boolean createSkeletonDataHandler;
	private boolean useDefaultDataHandler;
	private boolean useCustomDataHandler;
	private boolean defaultDataHandlerOnly;
	private ArrayList<File> dataHandlerJars = new ArrayList<File>();
	private ArrayList<String> defaultDataHandlerJarPaths = new ArrayList<String>();
	
	/**
	 * Constructor. Takes in an XML chunk which specifies the binding's
	 * configuration.
	 * 
	 * @param bindingNode
	 *            an XML chunk that specifies the binding configuration
	 * @param connectorType
	 *            the connectorType which this binding is associated with
	 */
	public NativeBinding(Element bindingNode, ConnectorType connectorType) {
		super(bindingNode, connectorType);
		// Any value other than exactly "true" leaves the flag false; an absent attribute reads as
		// the empty string, so it is also false.
		defaultDataHandlerOnly = bindingNode.getAttribute(
				CONFIG_ATTRIBUTE.DEFAULT_DATA_HANDLER_ONLY).equals("true");
		
		// default data handler is always selected by default
		setUseDefaultDataHandler(true);
		
		// add the default data handler jar paths to the list
		Element defaultDataHandlerNode = (Element) bindingNode
				.getElementsByTagName(CONFIG_NODE.DEFAULT_DATA_HANDLER).item(0);
		NodeList defaultDataHandlerJarNodes = defaultDataHandlerNode
				.getElementsByTagName(CONFIG_NODE.JAR);
		// Paths are stored as written in the config and resolved against the plug-in only when the
		// project is written.
		for (int i = 0; i < defaultDataHandlerJarNodes.getLength(); i++) {
			Element defaultDataHandlerJarNode = (Element) defaultDataHandlerJarNodes
					.item(i);
			String path = defaultDataHandlerJarNode.getAttribute(CONFIG_ATTRIBUTE.PATH);
			getDefaultDataHandlerJarPaths().add(path);
		}
	}

	/**
	 * Returns whether a skeleton data handler or not shall be created.
	 * 
	 * @return
	 */
	public boolean createSkeletonDataHandler() {
		return createSkeletonDataHandler;
	}

	/**
	 * Returns whether the default data handler(s) should be used or not.
	 * 
	 * @return
	 */
	public boolean useDefaultDataHandler() {
		return useDefaultDataHandler;
	}

	/**
	 * Returns whether a custom data handler(s) should be used or not.
	 * 
	 * @return
	 */
	public boolean useCustomDataHandler() {
		return useCustomDataHandler;
	}

	/**
	 * Returns the list of default data handler jar paths.
	 * 
	 * @return
	 */
	public ArrayList<String> getDefaultDataHandlerJarPaths() {
		return defaultDataHandlerJarPaths;
	}

	/**
	 * Returns the list of data handler jars.
	 * 
	 * @return
	 */
	public ArrayList<File> getDataHandlerJars() {
		return dataHandlerJars;
	}

	/**
	 * Returns true if the user should only be able to select the default data
	 * handlers.
	 * 
	 * @return
	 */
	public boolean defaultDataHandlerOnly() {
		return defaultDataHandlerOnly;
	}

	/**
	 * Setter for the list of the data handler jars.
	 * 
	 * @param dataHandlerJars
	 */
	public void setDataHandlerJars(ArrayList<File> dataHandlerJars) {
		this.dataHandlerJars = dataHandlerJars;
	}

	/**
	 * Sets whether a skeleton data handler shall be created or not. If set to true,
	 * it unselects all other options.
	 * 
	 * @param createSkeletonDataHandler
	 */
	public void setCreateSkeletonDataHandler(boolean createSkeletonDataHandler) {
		// The three setters form a one-of-three choice: setting any flag to true clears the other
		// two. Setting a flag to false clears nothing, so all three can end up false.
		this.createSkeletonDataHandler = createSkeletonDataHandler;
		// The recursion ends because the nested calls pass false, and a false value never triggers
		// further clearing.
		if (createSkeletonDataHandler()) {
			setUseDefaultDataHandler(false);
			setUseCustomDataHandler(false);
		}
	}

	/**
	 * Sets whether to use the default data handler or not. If set to true, it
	 * unselects all other options.
	 * 
	 * @param useDefaultDataHandler
	 */
	public void setUseDefaultDataHandler(boolean useDefaultDataHandler) {
		this.useDefaultDataHandler = useDefaultDataHandler;
		if (useDefaultDataHandler()) {
			setCreateSkeletonDataHandler(false);
			setUseCustomDataHandler(false);
		}
	}

	/**
	 * Sets whether to use a custom data handler or not. If set to true, it
	 * unselects all other options.
	 * 
	 * @param useCustomDataHandler
	 */
	public void setUseCustomDataHandler(boolean useCustomDataHandler) {
		this.useCustomDataHandler = useCustomDataHandler;
		if (useCustomDataHandler()) {
			setCreateSkeletonDataHandler(false);
			setUseDefaultDataHandler(false);
		}
	}

	// ------ User Interface

	@Override
	public BindingDetailsComposite newBindingDetailsComposite(
			Composite parent, int style, ImportWizardPage page) {
		NativeBindingDetailsComposite result = null;
		BindingDetailsComposite resultBasic = null;
		// When only the default data handler is allowed, the plain null-binding composite is
		// shown, so the user cannot pick a skeleton or custom handler.
		if (!defaultDataHandlerOnly()) {
			result = new NativeBindingDetailsComposite(parent, style, page, this);
		} else {
			resultBasic = new NullBindingDetailsComposite(parent, style, page,
					this);
		}
		return (defaultDataHandlerOnly() ? resultBasic : (BindingDetailsComposite) result);

	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		// Data Handler type
		result.append("\n" + Messages.SummaryPage_DataHandlerType + ": ");
		// The branches are tested in a fixed order, and the one-of-three rule keeps at most one
		// true. If all three are false, only the label is appended.
		if (useDefaultDataHandler()) {
			result.append(Messages.SummaryPage_DefaultDataHandler);
		} else if (createSkeletonDataHandler()) {
			result.append(Messages.SummaryPage_SkeletonDataHandler);
		} else if (useCustomDataHandler()) {
			result.append(Messages.SummaryPage_CustomDataHandler);
			// The jar heading is added only when at least one jar exists, so an empty custom
			// selection shows no heading.
			if (getDataHandlerJars().size() > 0) {
				result.append("\n" + Messages.SummaryPage_DataHandlerJars);
			}
			for (File jar : getDataHandlerJars()) {
				result.append("\n\t");
				result.append(jar.getAbsolutePath());
			}
		}

		return result.toString();
	}

	// ------ Project creation
	
	@Override
	public void write(IProject newProject, IRunnableContext context,
			IProgressMonitor monitor) throws FileNotFoundException,
			IOException, InterruptedException, InvocationTargetException,
			JavaModelException {
		// add the Data Handler Jars to the newly created project
		if (useDefaultDataHandler()) {
			// add the default data handler jar to the new project
			importDefaultDataHandlerJars(newProject, monitor);
		}
		else if (useCustomDataHandler()) {
			// A skeleton selection, or no selection at all, copies and references no jars here.
			importDataHandlerJars(newProject, monitor);
		}		
	}

	/**
	 * Imports the default data handler jars of the native binding to the newly
	 * created project.
	 * 
	 * @param prj
	 * @param pm
	 * @throws IOException
	 * @throws JavaModelException
	 */
	private void importDefaultDataHandlerJars(IProject prj, IProgressMonitor pm)
			throws IOException, JavaModelException {
		ArrayList<IPath> importedJarPaths = new ArrayList<IPath>();

		for (String defaultDataHandlerJarPath : getDefaultDataHandlerJarPaths()) {
			// Each configured path is resolved within the com.ibm.ics.migration bundle before it
			// is copied.
			URL url = IO.toUrl(defaultDataHandlerJarPath, "com.ibm.ics.migration");
			File dataHandlerJar = new File(url.getFile());
			// Each jar is copied flat into the project root under its own file name. Two jars with
			// the same name overwrite each other, and both references then point to the same path.
			IPath dest = prj.getLocation().append(dataHandlerJar.getName());
			// creating local copy of the jars
			File localCopy = new File(dest.toString());
			IO.copy(dataHandlerJar, localCopy);
			
			// The reference is workspace-relative, "/<project>/<jar>", not the file-system path
			// used for the copy.
			importedJarPaths.add(new Path("/" + prj.getName() + "/"
					+ localCopy.getName()));
		}

		// importing the data handler jars in the project
		Environment.addLibraryReferences(prj, importedJarPaths, pm);
	}

	/**
	 * Imports the data handler jar(s) of the native binding to the newly
	 * created project.
	 * 
	 * @param prj
	 * @param pm
	 * @throws IOException
	 * @throws JavaModelException
	 */
	private void importDataHandlerJars(IProject prj, IProgressMonitor pm)
			throws IOException, JavaModelException {
		ArrayList<IPath> importedJarPaths = new ArrayList<IPath>();

		// With an empty jar list, nothing is copied and an empty list is passed to
		// addLibraryReferences.
		for (File dataHandlerJar : getDataHandlerJars()) {
			IPath dest = prj.getLocation().append(dataHandlerJar.getName());
			// creating local copy of the jars
			File localCopy = new File(dest.toString());
			IO.copy(dataHandlerJar, localCopy);

			importedJarPaths.add(new Path("/" + prj.getName() + "/"
					+ localCopy.getName()));
		}

		// importing the data handler jars in the project
		Environment.addLibraryReferences(prj, importedJarPaths, pm);
	}	
	
	// ------ Persistence
	
	@Override
	public Element toElement(Document doc) {
		// Stored flags are written as "true" or "false" strings, which load reads back with
		// Boolean.valueOf.
		Element result = doc.createElement("binding");

		// add attribute: name
		result.setAttribute("name", getName());

		// attribute: createSkeletonDataHandler 
		result.setAttribute(STATE_ATTRIBUTE.CREATE_SKELETON_DATA_HANDLER,
				String.valueOf(createSkeletonDataHandler()));
		// attribute: useDefaultDataHandler 
		result.setAttribute(STATE_ATTRIBUTE.USE_DEFAULT_DATA_HANDLER,
				String.valueOf(useDefaultDataHandler()));
		// attribute: useCustomDataHandler 
		result.setAttribute(STATE_ATTRIBUTE.USE_CUSTOM_DATA_HANDLER,
				String.valueOf(useCustomDataHandler()));		

		// dataHandlerJar elements
		Element parent = doc.createElement(STATE_NODE.DATA_HANDLER_JARS);
		result.appendChild(parent);
		for (File f : getDataHandlerJars()) {
			Element jarElement = doc.createElement(STATE_NODE.DATA_HANDLER_JAR);
			// Absolute paths are stored, so the state file refers to jars outside the workspace by
			// their full location.
			jarElement.setAttribute(STATE_ATTRIBUTE.PATH, f.getAbsolutePath());
			parent.appendChild(jarElement);
		}	
		
		return result;
	}
	
	@Override
	public void load(Element bindingElement) {
		// The order matters: each true setter clears the others, so in a consistent state file the
		// last true flag wins. If all three attributes are false or absent, all three flags end up
		// false, not the constructor's default.
		setCreateSkeletonDataHandler(Boolean.valueOf(bindingElement
				.getAttribute(STATE_ATTRIBUTE.CREATE_SKELETON_DATA_HANDLER)));
		setUseDefaultDataHandler(Boolean.valueOf(bindingElement
				.getAttribute(STATE_ATTRIBUTE.USE_DEFAULT_DATA_HANDLER)));
		setUseCustomDataHandler(Boolean.valueOf(bindingElement
				.getAttribute(STATE_ATTRIBUTE.USE_CUSTOM_DATA_HANDLER)));

		// The list is replaced rather than cleared, so a list earlier handed in through
		// setDataHandlerJars is left untouched.
		dataHandlerJars = new ArrayList<File>();

		// getElementsByTagName searches all descendants, not only the children of the
		// dataHandlerJars wrapper.
		NodeList jarElementList = bindingElement
				.getElementsByTagName(STATE_NODE.DATA_HANDLER_JAR);
		for (int i = 0; i < jarElementList.getLength(); i++) {
			String path = ((Element) jarElementList.item(i)).getAttribute(
					STATE_ATTRIBUTE.PATH);
			File f = new File(path);
			// Jars that no longer exist on disk are silently dropped on load.
			if (f.exists()) {
				dataHandlerJars.add(f);
			}
		}
	}
	
	// ------ Constants

	/**
	 * A group of constants that define the XML nodes of the binding
	 * configuration file. Prevents the constants from being defined all over
	 * the code for easier maintenance (i.e. change the actual node name in one
	 * place).
	 * 
	 */
	public static class CONFIG_NODE extends Binding.CONFIG_NODE {
		public static final String DEFAULT_DATA_HANDLER = "defaultDataHandler";
		public static final String JAR = "jar";
	}
	
	/**
	 * A group of constants that define the XML attributes used in the binding
	 * configuration file. Prevents the constants from being defined all over
	 * the code for easier maintenance (i.e. change the actual attribute name in
	 * one place).
	 * 
	 */
	public static class CONFIG_ATTRIBUTE extends Binding.CONFIG_ATTRIBUTE {
		public static final String PATH = "path";
		public static final String DEFAULT_DATA_HANDLER_ONLY = "defaultDataHandlerOnly";
	}

	/**
	 * A group of constants that define the XML nodes used in the conversion
	 * state file.
	 * 
	 */
	public static class STATE_NODE extends Binding.STATE_NODE {
		public static final String DATA_HANDLER_JARS = "dataHandlerJars";
		public static final String DATA_HANDLER_JAR = "dataHandlerJar";
	}
	
	/**
	 * A group of constants that define the XML attributes used in the
	 * conversion state file.
	 * 
	 */
	public static class STATE_ATTRIBUTE extends Binding.STATE_ATTRIBUTE {
		public static final String CREATE_SKELETON_DATA_HANDLER = "createSkeletonDataHandler";
		public static final String USE_DEFAULT_DATA_HANDLER = "useDefaultDataHandler";
		public static final String USE_CUSTOM_DATA_HANDLER = "useCustomDataHandler";
		/**
		 * This has the same value as CONFIG_ATTRIBUTE.PATH but is a separate name for the state
		 * file.
		 */
		public static final String PATH = "path";
	}
}
