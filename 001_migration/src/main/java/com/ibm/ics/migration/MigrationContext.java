package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.ConversionOptions;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.JarResources;
import com.ibm.ics.migration.util.XML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.ParserConfigurationException;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the user's migration selections and the connectors read from the
 * repository, and saves and restores them as a state file in the workspace.
 */
public class MigrationContext {

	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	/**
	 * Folder under the workspace root's file-system location that holds every state file;
	 * saveState creates it on demand, while load only reads from it.
	 */
	private static final String STATE_DIRECTORY_NAME = ".migration"; //$NON-NLS-1$
	
	private static final String STATE_FILE_SUFFIX = ".state"; //$NON-NLS-1$

	private String sharedArtifactModuleName;
	
	/**
	 * Compared by reference in setRepository, and it must be a regular file before any state file
	 * name can be formed.
	 */
	private File repository;
	
	/**
	 * Keyed by each connector's own name and rebuilt by captureConnectorFiles; load and
	 * Migrator.createModule look connectors up here by name.
	 */
	private Hashtable<String, Connector> connectors;
	
	private ArrayList<File> assemblyEditorTemplates;
	
	/**
	 * Assigned only here; load and its reset branch work on this same instance through
	 * getConversionOptions.
	 */
	private ConversionOptions conversionOptions = new ConversionOptions();
	
	public static class STATE_ATTRIBUTE {
		public static final String REPOSITORY_FILE_NAME = "repositoryFileName"; //$NON-NLS-1$
		public static final String REPOSITORY_HASH_CODE = "repositoryHashCode"; //$NON-NLS-1$
		public static final String SHARED_ARTIFACT_MODULE_NAME = "sharedArtifactModuleName"; //$NON-NLS-1$
		public static final String PATH = "path"; //$NON-NLS-1$
		public static final String VERSION = "version"; //$NON-NLS-1$
	}
	
	public static class STATE_NODE {
		public static final String MIGRATION_CONTEXT = "migrationContext"; //$NON-NLS-1$
		public static final String CONNECTORS = "connectors"; //$NON-NLS-1$
		public static final String ASSEMBLY_EDITOR_TEMPLATES = "assemblyEditorTemplates"; //$NON-NLS-1$
		public static final String ASSEMBLY_EDITOR_TEMPLATE = "assemblyEditorTemplate"; //$NON-NLS-1$
	}
	
	public void setRepository(File repository) throws IOException, SAXException {
		// Compares by reference, so a different File object for the same path still rescans the
		// jar, while passing the same object again does nothing.
		if (this.repository != repository) {
			this.repository = repository;
			try {
				// The repository is passed as the module too, so the entry names and the entry
				// contents come from the same jar.
				captureConnectorFiles(repository);
			} catch (Exception e) {
				// A repository whose connectors can't be read is not kept, so setting it again
				// scans it again.
				this.repository = null;
				throw e;
			}
		}
	}
	
	public File getRepository() {
		return repository;
	}
	
	/**
	 * Not a hash: the repository's last-modified time in milliseconds as text, so any rewrite of
	 * the jar changes it and with it the state file name; File.lastModified gives 0 for a missing
	 * file.
	 */
	public String getRepositoryHashCode() {
		return String.valueOf(getRepository().lastModified());
	}
	
	public void setSharedArtifactModuleName(String sharedArtifactModuleName) {
		this.sharedArtifactModuleName = sharedArtifactModuleName;
	}
	
	public String getSharedArtifactModuleName() {
		return sharedArtifactModuleName;
	}
	
	public void setAssemblyEditorTemplates(ArrayList<File> assemblyEditorTemplates) {
		this.assemblyEditorTemplates = assemblyEditorTemplates;
	}
	
	public ArrayList<File> getAssemblyEditorTemplates() {
		return assemblyEditorTemplates;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Messages.SummaryPage_RepositoryPath + " " + getRepository().getAbsolutePath());
		buffer.append("\n" + Messages.SummaryPage_SharedArtifactModuleName + " " + getSharedArtifactModuleName());

		// Adds the mark-new label when no workspace project has the shared module's name yet.
		if (!Environment.getWorkspace().getRoot().getProject(getSharedArtifactModuleName()).exists()) {
			buffer.append(" " + Messages.SummaryPage_MarkNew);
		}
		
		if (getAssemblyEditorTemplates().size() > 0) {
			buffer.append("\n" + Messages.SummaryPage_AssemblyEditorTemplates);
			for (File file : getAssemblyEditorTemplates()) {
				buffer.append("\n\t" + file.toString());
			}
		}
		
		buffer.append("\n\n" + conversionOptions.toString());

		for (Connector connector : connectors.values()) {
			buffer.append("\n\n" + connector.toString());
		}

		return buffer.toString();
	}

	/**
	 * Returns at once when there is no repository or it is not a regular file, leaving any earlier
	 * connectors in place; otherwise names come from getRepository and contents from module.
	 */
	public void captureConnectorFiles(File module) throws IOException, SAXException {
		if (getRepository() == null || !getRepository().isFile()) return;
		
		// identify the list of connector file dependencies
		ArrayList<String> connectorFiles = new ArrayList<String>();
		JarFile jarFile = new JarFile(getRepository());
		for (Enumeration<JarEntry> jarEntries = jarFile.entries(); jarEntries.hasMoreElements();){
			JarEntry jarEntry = (JarEntry) jarEntries.nextElement();
			String connectorFile = jarEntry.getName();
			// matches needs the whole name to fit, so only entries below Connector/ qualify:
			// Connector/A.xml is kept, while the bare Connector/ entry and Other/Connector/A.xml
			// are not.
			if (connectorFile.matches("Connector/.+")) { //$NON-NLS-1$
				connectorFiles.add(jarEntry.getName());
			}
		}
		jarFile.close();

		// read connector metadata into memory
		JarResources jarResources = new JarResources(module.getAbsolutePath());
		// The map is replaced only after the entry scan succeeds; a parse failure in the loop
		// below leaves it holding the connectors read so far.
		connectors = new Hashtable<String, Connector>();
		for (String connectorFile : connectorFiles) {
			Document connectorDocument = XML.toDocument(jarResources.getResource(connectorFile));
			Connector connector = new Connector(connectorDocument);
			// Two files with the same connector name keep only the one read later.
			connectors.put(connector.getName(), connector);
		}
	}
	
	public Hashtable<String, Connector> getConnectors() {
		return connectors;
	}
	
	public ConversionOptions getConversionOptions() {
		return conversionOptions;
	}
	
	/**
	 * Taken from the plug-in bundle's Bundle-Version header and written into every state file.
	 */
	public String getVersion() {
		Bundle bundle = Activator.getDefault().getBundle();
		Dictionary headers = bundle.getHeaders();
		return (String) headers.get(Constants.BUNDLE_VERSION);
	}

	/**
	 * Needs repository, templates and connectors all set; templates are stored as absolute paths
	 * so load can reopen them from any working directory.
	 */
	public Document toDocument() throws ParserConfigurationException {
		Document document = XML.newDocument();
		Element migrationContextElement = document.createElement(STATE_NODE.MIGRATION_CONTEXT);
		document.appendChild(migrationContextElement);
		migrationContextElement.setAttribute(STATE_ATTRIBUTE.VERSION, getVersion());
		migrationContextElement.setAttribute(STATE_ATTRIBUTE.REPOSITORY_FILE_NAME, getRepository().getName());
		migrationContextElement.setAttribute(STATE_ATTRIBUTE.REPOSITORY_HASH_CODE, getRepositoryHashCode());
		migrationContextElement.setAttribute(STATE_ATTRIBUTE.SHARED_ARTIFACT_MODULE_NAME, getSharedArtifactModuleName());

		Element assemblyEditorTemplatesElement = document.createElement(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATES);
		migrationContextElement.appendChild(assemblyEditorTemplatesElement);
		for (File file : getAssemblyEditorTemplates()) {
			Element assemblyEditorTemplateElement = document.createElement(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATE);
			assemblyEditorTemplatesElement.appendChild(assemblyEditorTemplateElement);
			assemblyEditorTemplateElement.setAttribute(STATE_ATTRIBUTE.PATH, file.getAbsolutePath());
		}

		Element connectorsElement = document.createElement(STATE_NODE.CONNECTORS);
		migrationContextElement.appendChild(connectorsElement);
		for(Connector connector : getConnectors().values()) {
			connectorsElement.appendChild(connector.toElement(document));
		}
		migrationContextElement.appendChild(getConversionOptions().toElement(document));

		return document;
	}
	
	public void saveState() throws StateException {
		try {
			File stateDirectory = getStateDirectory();
			if (!stateDirectory.exists()) {
				stateDirectory.mkdir();
			}
			// The name is built before anything is written, so a missing repository ends here as a
			// StateException with no file touched.
			File file = new File(stateDirectory.getAbsolutePath() + "/" + getStateFileName()); //$NON-NLS-1$
			if (file.exists()) {
				file.delete();
			}
			XML.write(toDocument(), file);
		} catch (Exception e) {
			// Every failure, including RepositoryUndefinedException, reaches callers as a
			// StateException.
			throw new StateException(e);
		}
	}
	
	/**
	 * Returns true after applying a saved state and false after resetting to defaults when none
	 * exists; saved connector settings are applied to the objects already in the connector map.
	 */
	public boolean load() throws StateException {
		try {
			Document document = getStateDocument();
			if (document != null) {
				Element migrationContextElement = (Element) document.getElementsByTagName(STATE_NODE.MIGRATION_CONTEXT).item(0);
				setSharedArtifactModuleName(migrationContextElement.getAttribute(STATE_ATTRIBUTE.SHARED_ARTIFACT_MODULE_NAME));

				assemblyEditorTemplates = new ArrayList<File>();
				// getElementsByTagName searches all descendants, so template elements are found
				// wherever they sit below the root.
				NodeList assemblyEditorTemplateNodes = migrationContextElement.getElementsByTagName(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATE);
				for (int i = 0; i < assemblyEditorTemplateNodes.getLength(); i++) {
					Element assemblyEditorTemplateElement = (Element) assemblyEditorTemplateNodes.item(i);
					String path = assemblyEditorTemplateElement.getAttribute(STATE_ATTRIBUTE.PATH);
					File file = new File(path);
					// Templates whose files no longer exist are dropped without notice.
					if (file.exists()) {
						assemblyEditorTemplates.add(file);
					}
				}
				
				NodeList connectorNodes = migrationContextElement.getElementsByTagName("connector"); //$NON-NLS-1$
				for (int i = 0; i < connectorNodes.getLength(); i++) {
					Element connectorElement = (Element) connectorNodes.item(i);
					String connectorName = connectorElement.getAttribute("name"); //$NON-NLS-1$
					// The state file name ties this state to the same repository file and
					// timestamp, so the saved names refer to the connectors captured from it.
					Connector connector = getConnectors().get(connectorName);
					connector.load(connectorElement);
				}

				Element conversionOptionsElement = (Element) migrationContextElement.getElementsByTagName("conversionOptions").item(0); //$NON-NLS-1$
				getConversionOptions().load(conversionOptionsElement);
				
				return true;
			} else {
				// With no state file the connectors keep their freshly captured settings; only
				// these three values are reset.
				setSharedArtifactModuleName(""); //$NON-NLS-1$
				assemblyEditorTemplates = new ArrayList<File>();
				getConversionOptions().reset();
				return false;
			}
		} catch (Exception e) {
			throw new StateException(e);
		} 
	}
	
	private Document getStateDocument() throws RepositoryUndefinedException, IOException, SAXException  {
		File stateDirectory = getStateDirectory();
		File file = new File(stateDirectory.getAbsolutePath() + "/" + getStateFileName()); //$NON-NLS-1$
		if (file.exists()) {
			return XML.toDocument(file);
		} else {
			return null;
		}
	}
	
	private File getStateDirectory() {
		return Environment.getWorkspace().getRoot().getLocation().append(STATE_DIRECTORY_NAME).toFile();
	}
	
	/**
	 * Throws when the repository is unset or is a directory; e.g. repo.jar last modified at 42
	 * gives repo.jar42.state.
	 */
	private String getStateFileName() throws RepositoryUndefinedException {
		if (getRepository() == null || !getRepository().isFile()) {
			throw new RepositoryUndefinedException();
		} else {
			return getRepository().getName() + getRepositoryHashCode() + STATE_FILE_SUFFIX;
		}
	}
}
