package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.ConversionOption;
import com.ibm.ics.migration.model.ConversionOptions;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.JarResources;
import com.ibm.ics.migration.util.XML;
import com.ibm.wbiserver.migration.ics.Parameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Contains all information about the migration operation being performed by the wizard. User input
 * as well as information discovered by the wizard are accumulated in this context.
 */
public class MigrationContext {

    public static final String COPYRIGHT = "\ufffd Copyright Example Corporation 2008, 2010."; //$NON-NLS-1$

    // The state directory name that is used in the workspace root
    private static final String STATE_DIRECTORY_NAME = ".migration"; //$NON-NLS-1$

    // The file suffix to use for state files
    private static final String STATE_FILE_SUFFIX = ".state"; //$NON-NLS-1$

    /** The CWICS repository file to migrate */
    private File repository;

    /**
     * The name of the Shared Artifact module project that will be created, or the name of the
     * existing Shared Artifact module if the module is a reserved module
     */
    private String sharedArtifactModuleName;

    /** The Assembly Editor template files */
    private ArrayList<File> assemblyEditorTemplates;

    /** The options that govern conversion of artifacts */
    private ConversionOptions conversionOptions = new ConversionOptions();

    /**
     * The metadata model for each connector in the repository, keyed by the connector name (e.g.
     * "FILE4BOC")
     */
    private Hashtable<String, Connector> connectors;

    /** 
     * Flag indicating if selective migration is enabled 
     */
    
    private boolean enableSelectiveMigration;
    
    /** List of selected collaborations */
    private String[] selectedCollabs = new String[0];
    
    /** List of selected connectors */
    private String[] selectedConnectors = new String[0];
    
    /** List of selected Business Objects */
    private String[] selectedBOs = new String[0];
    
    /** List of selected maps */
    private String[] selectedMaps = new String[0];
    
    /** List of selected relationships */
    private String[] selectedRelationships = new String[0];
    
    /** Flag to indicate if full recursive mapping is enabled */
    private boolean isFullRecursive=true;
    
    private ArrayList<String> unselectedBOs;
    private ArrayList<String> unselectedMaps;
    private ArrayList<String> unselectedRelationships;
    
    /** List of the summaries for encoding options and profile artifacts in Connectors */
    private ArrayList<SummaryData> summaryList = null;
    
    /** Libraries for the split Shared Library option, keyed by library hash code */
    private Hashtable<String, LibraryItemData> libraryTable = new Hashtable<String, LibraryItemData>();
    private ArrayList<String> existingLibraryList = new ArrayList<String>();

    public static class SELECTIVE_MIGRATION {
        public static final String ATTRIBUTE_FULL_RECURSIVE = "fullRecursive";
        public static final String COLLABORATIONS = "collaborations";
        public static final String COLLABORATION = "collaboration";
        public static final String CONNECTORS = "connectors";
        public static final String CONNECTOR = "connector";
        public static final String BUSINESS_OBJECTS = "businessObjects";
        public static final String BUSINESS_OBJECT = "businessObject";
        public static final String MAPS = "maps";
        public static final String MAP = "map";
        public static final String RELATIONSHIPS = "relationships";
        public static final String RELATIONSHIP = "relationship";
    }

    public static class SPLIT_SHARED_LIB {
        public static final String NODE_LIB = "library";
        public static final String ATTR_LIB_HASH_CODE = "libraryHashCode";
        public static final String ATTR_LIB_NAME = "libraryName";
        public static final String BUSINESS_OBJECTS = "businessObjects";
        public static final String BUSINESS_OBJECT = "businessObject";
        public static final String MAPS = "maps";
        public static final String MAP = "map";
        public static final String RELATIONSHIPS = "relationships";
        public static final String RELATIONSHIP = "relationship";
    }

    public static class STATE_ATTRIBUTE {
        public static final String REPOSITORY_FILE_NAME = "repositoryFileName";
        public static final String REPOSITORY_HASH_CODE = "repositoryHashCode";
        public static final String SHARED_ARTIFACT_MODULE_NAME = "sharedArtifactModuleName";
        public static final String PATH = "path";
        public static final String VERSION = "version";
        public static final String SELECTIVE_MIGRATION = "selectiveMigration";
        public static final String SPLIT_SHARED_LIB = "splitSharedLibrary";
    }

    public static class STATE_NODE {
        public static final String MIGRATION_CONTEXT = "migrationContext";
        public static final String CONNECTORS = "connectors";
        public static final String ASSEMBLY_EDITOR_TEMPLATES = "assemblyEditorTemplates";
        public static final String ASSEMBLY_EDITOR_TEMPLATE = "assemblyEditorTemplate";
        public static final String SELECTIVE_MIGRATION = "selectiveMigration";
        public static final String SPLIT_SHARED_LIB = "splitSharedLibrary";
    }
    
    /**
     * Sets the repository that is being migrated. If it differs from the current one, the
     * connector files of the new repository are read.
     * 
     * @param repository
     * 		The CWICS repository file.
     * @throws IOException
     * @throws SAXException
     */
    public void setRepository(File repository) throws IOException, SAXException {
    	// Identity comparison: passing a different File object for the same path still counts as a
    	// change and rescans the connectors. Passing the same object does nothing, and Parameters
    	// is not updated again.
    	if (this.repository != repository) {
    		this.repository = repository;
    		try {
    			// Scan through the Connectors and set up a table
    			captureConnectorFiles(repository);
    		} catch (Exception e) {
    			// A repository whose connectors can't be read is not kept, so setting it again
    			// scans it again.
    			this.repository = null;
    			throw e;
    		}
    		// Set the name of the file in the singleton representing the input jar
    		Parameters.INSTANCE.setInputJar(this.getRepository().getAbsolutePath());
    	}
    }
    
    /**
     * Gets the repository file being migrated.
     * 
     * @return
     * 		The CWICS repository file.
     */
    public File getRepository() {
    	return this.repository;
    }
    
    /**
	 * Gets the hash code of the repository, based on its last modified time.
	 * 
	 * @return
	 * 		The hash code.
	 */
	public String getRepositoryHashCode() {
	    // The value is the file's last modified time in milliseconds, so an edited repository gets
	    // a new state file name. A missing file yields "0". A null repository throws
	    // NullPointerException.
	    return String.valueOf(getRepository().lastModified()); // use last modified timestamp to uniquely identify a given repository
	}
    
    /**
     * Sets the Shared Artifact module name to be used or created.
     * 
     * @param sharedArtifactModuleName
     * 		The shared artifact module name.
     */
    public void setSharedArtifactModuleName(String sharedArtifactModuleName) {
    	this.sharedArtifactModuleName = sharedArtifactModuleName;
    }
    
    /**
     * Gets the Shared Artifact module name to be used or created.
     * 
     * @return
     * 		The shared artifact module name.
     */
    public String getSharedArtifactModuleName() {
    	return this.sharedArtifactModuleName;
    }

    /**
     * Sets the list of Assembly Editor templates.
     * 
     * @param assemblyEditorTemplates
     * 		A list of Assembly Editor template files.
     */
    public void setAssemblyEditorTemplates(ArrayList<File> assemblyEditorTemplates) {
    	this.assemblyEditorTemplates = assemblyEditorTemplates;
    }
    
    /**
     * Gets the list of Assembly Editor templates.
     * 
     * @return
     * 		A list of Assembly Editor template files.
     */
    public ArrayList<File> getAssemblyEditorTemplates() {
    	return this.assemblyEditorTemplates;
    }

    
    /**
     * {@inheritDoc}
     */ 
    @Override
    public String toString() {
    	StringBuffer result = new StringBuffer();
    	// Append info about the repository
		result.append(Messages.SummaryPage_RepositoryPath + " " + getRepository().getAbsolutePath()); //$NON-NLS-1$
		// Append info about the Shared Artifact module itself
		result.append("\n" + Messages.SummaryPage_SharedArtifactModuleName + " " + getSharedArtifactModuleName()); //$NON-NLS-1$ //$NON-NLS-2$
		// Determine if this is a reserved Shared Artifact module or a new one
		if (!Environment.getWorkspace().getRoot().getProject(getSharedArtifactModuleName()).exists()) {
			result.append(" " + Messages.SummaryPage_MarkNew); //$NON-NLS-1$
		}
		if (this.getAssemblyEditorTemplates().size() > 0) {
			result.append("\n" + Messages.SummaryPage_AssemblyEditorTemplates); //$NON-NLS-1$
			for (File template : getAssemblyEditorTemplates()) {
				result.append("\n\t" + template.toString()); //$NON-NLS-1$
			}
		}
		// Append info about the various options
		result.append("\n\n" + this.conversionOptions.toString()); //$NON-NLS-1$
		// Append info about the connectors
		for (Connector connector : this.connectors.values()) {
			result.append("\n\n" + connector.toString()); //$NON-NLS-1$
		}
    	// Return the result as a string
    	return result.toString();
    }
    


	public void captureConnectorFiles(File repository) throws IOException, SAXException {
    	// This reads the field rather than the parameter, so it returns early when setRepository
    	// has not stored the file yet. When it returns early, connectors keeps its previous table,
    	// which may still be null.
    	if ((getRepository() == null) || !getRepository().isFile()) {
    		return;
    	}
		// Extract a list of the names of connector files in the repository
		ArrayList<String> entryNames = new ArrayList<String>();
		// Only entries under the "Connector/" folder with at least one character after the slash
		// are taken. An entry named "Connector/" by itself does not match.
		JarFile jarFile = new JarFile(getRepository());
		Enumeration<JarEntry> jarEntries = jarFile.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry jarEntry = jarEntries.nextElement();
			if (jarEntry.getName().matches("Connector/.+")) { //$NON-NLS-1$
				entryNames.add(jarEntry.getName());
			}
		}
		jarFile.close();
		JarResources repositoryResources = new JarResources(repository.getAbsolutePath());
		// A fresh table replaces the old one, so connectors from a previously set repository do
		// not survive. Two files with the same connector name keep only the last one read.
		this.connectors = new Hashtable<String, Connector>();
		for (String entryName : entryNames) {
			Document connectorDocument = XML.toDocument(repositoryResources.getResource(entryName));
			Connector connector = new Connector(connectorDocument);
			this.connectors.put(connector.getName(), connector);
		}
	}
    
    public Hashtable<String, Connector> getConnectors() {
		return connectors;
	}

	public ConversionOptions getConversionOptions() {
		return conversionOptions;
	}

	/**
     * Gets the version attribute for this plugin, as defined by its manifest file.
     * 
     * @return
     * 		The plugin version.
     */
    public String getVersion() {
    	// The value is read from the plugin's OSGi manifest header and written into the state
    	// file. Activator.getDefault() must be non-null, so this only works while the plugin is
    	// running.
    	return Activator.getDefault().getBundle().getHeaders().get("Bundle-Version"); //$NON-NLS-1$
    }
    
    /**
     * The root element carries version, repository name, repository timestamp, module name and the
     * selective flag as attributes. load() reads the module name and selective flag back by these
     * same names, so renaming a constant breaks older state files.
     */
    public Document toDocument() throws ParserConfigurationException {
    	// Create an XML document
    	Document document = XML.newDocument();
       	Element migrationContext = document.createElement(STATE_NODE.MIGRATION_CONTEXT);
    	document.appendChild(migrationContext);
       	migrationContext.setAttribute(STATE_ATTRIBUTE.VERSION, getVersion());
       	// A repository must be set and both lists must be non-null. Otherwise this throws
       	// NullPointerException, and saveState wraps it.
       	migrationContext.setAttribute(STATE_ATTRIBUTE.REPOSITORY_FILE_NAME, this.getRepository().getName());
       	migrationContext.setAttribute(STATE_ATTRIBUTE.REPOSITORY_HASH_CODE, this.getRepositoryHashCode());
       	migrationContext.setAttribute(STATE_ATTRIBUTE.SHARED_ARTIFACT_MODULE_NAME, this.getSharedArtifactModuleName());
        migrationContext.setAttribute(STATE_ATTRIBUTE.SELECTIVE_MIGRATION, Boolean.toString(this.isEnableSelectiveMigration()));
       	Element assemblyEditorTemplatesNode = document.createElement(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATES);
       	migrationContext.appendChild(assemblyEditorTemplatesNode);
       	for (File file : this.getAssemblyEditorTemplates()) {
    		Element fileNode = document.createElement(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATE);
    		assemblyEditorTemplatesNode.appendChild(fileNode);
    		fileNode.setAttribute(STATE_ATTRIBUTE.PATH, file.getAbsolutePath());
    	}
       	// Get sub-nodes representing the connectors
       	Element connectorsNode = document.createElement(STATE_NODE.CONNECTORS);
       	migrationContext.appendChild(connectorsNode);
        for (Connector connector : getConnectors().values()) {
        	connectorsNode.appendChild(connector.toElement(document));
        }
        
        
        // fully qualified name of selected artifacts
        if(isEnableSelectiveMigration()) {
        	Element selectiveMigrationNode = document.createElement(STATE_NODE.SELECTIVE_MIGRATION);
        	selectiveMigrationNode.setAttribute(SELECTIVE_MIGRATION.ATTRIBUTE_FULL_RECURSIVE, Boolean.toString(this.isFullRecursive));
        	migrationContext.appendChild(selectiveMigrationNode);            	
        	selectiveMigrationNode.appendChild(createCollabrationsElement(document));
        	selectiveMigrationNode.appendChild(createConnectorsElement(document));
        	selectiveMigrationNode.appendChild(createBOsElement(document));
        	selectiveMigrationNode.appendChild(createMapsElement(document));
        	selectiveMigrationNode.appendChild(createRelationshipsElement(document));            	
        }

        // Save the libraries and their artifacts for the Split Shared Library option
        if(conversionOptions.getEnableSplitLib().getValue()==ConversionOption.Option.TRUE) {
            migrationContext.appendChild(createSplitSharedLib(document));
        }
        
        // Get subnode representing the conversion options
        migrationContext.appendChild(getConversionOptions().toElement(document));
        return document;
    }

    /**
     * One "library" node is written per entry in libraryTable. Each carries its name, its hash
     * code key, and its business object, map and relationship lists in that order.
     */
    private Node createSplitSharedLib(Document document) {
        Element splitSharedLibNode = document.createElement(STATE_NODE.SPLIT_SHARED_LIB);
        
        // Build a subnode for each library and append them here
        for(LibraryItemData libItem:libraryTable.values()) {
            Element libNode = document.createElement(SPLIT_SHARED_LIB.NODE_LIB);
            libNode.setAttribute(SPLIT_SHARED_LIB.ATTR_LIB_NAME, libItem.getLibraryName());
            libNode.setAttribute(SPLIT_SHARED_LIB.ATTR_LIB_HASH_CODE, libItem.getLibraryHashCode());
            libNode.appendChild(createSupportingArtifacts(document, SPLIT_SHARED_LIB.BUSINESS_OBJECTS, SPLIT_SHARED_LIB.BUSINESS_OBJECT, libItem.getSelectedBOList()));
            libNode.appendChild(createSupportingArtifacts(document, SPLIT_SHARED_LIB.MAPS, SPLIT_SHARED_LIB.MAP, libItem.getSelectedMapList()));
            libNode.appendChild(createSupportingArtifacts(document, SPLIT_SHARED_LIB.RELATIONSHIPS, SPLIT_SHARED_LIB.RELATIONSHIP, libItem.getSelectedRelList()));
            
            splitSharedLibNode.appendChild(libNode);
        }
        
        return splitSharedLibNode;
    }

    /**
     * An empty or absent selection still produces the group element with no children. A null list
     * throws NullPointerException.
     */
    private Element createSupportingArtifacts(Document document, String groupNodeName, String childNodeName, ArrayList<String> nameList) {
        Element groupNode = document.createElement(groupNodeName);
        for(String itemName:nameList) {
            Element childNode = document.createElement(childNodeName);
            childNode.setTextContent(itemName);
            groupNode.appendChild(childNode);
        }
        
        return groupNode;
    }

    private Element createCollabrationsElement(Document document) {
    	Element collabsElm = document.createElement(SELECTIVE_MIGRATION.COLLABORATIONS);
		for (int i = 0; i < selectedCollabs.length; i++) {
			Element collabElem = document.createElement(SELECTIVE_MIGRATION.COLLABORATION);
			collabElem.setTextContent(selectedCollabs[i]);
			collabsElm.appendChild(collabElem);
		}
		return collabsElm;
	}
    
    private Element createConnectorsElement(Document document) {
    	Element connectorsElm = document.createElement(SELECTIVE_MIGRATION.CONNECTORS);
		for (int i = 0; i < selectedConnectors.length; i++) {
			Element conElem = document.createElement(SELECTIVE_MIGRATION.CONNECTOR);
			conElem.setTextContent(selectedConnectors[i]);
			connectorsElm.appendChild(conElem);
		}
		return connectorsElm;
	}
    
    private Element createBOsElement(Document document) {
    	Element businessObjectsElem = document.createElement(SELECTIVE_MIGRATION.BUSINESS_OBJECTS);
		for (int i = 0; i < selectedBOs.length; i++) {
			Element boElem = document.createElement(SELECTIVE_MIGRATION.BUSINESS_OBJECT);
			boElem.setTextContent(selectedBOs[i]);
			businessObjectsElem.appendChild(boElem);
		}
		return businessObjectsElem;
	}
    
    private Element createMapsElement(Document document) {
    	Element mapsElem = document.createElement(SELECTIVE_MIGRATION.MAPS);
		for (int i = 0; i < selectedMaps.length; i++) {
			// The literal "map" equals SELECTIVE_MIGRATION.MAP, which is the tag load() searches
			// for.
			Element mapElem = document.createElement("map"); //$NON-NLS-1$
			mapElem.setTextContent(selectedMaps[i]);
			mapsElem.appendChild(mapElem);
		}
		return mapsElem;
	}
    
    private Element createRelationshipsElement(Document document) {
    	Element relationshipsElem = document.createElement(SELECTIVE_MIGRATION.RELATIONSHIPS);
		for (int i = 0; i < selectedRelationships.length; i++) {
			Element relElem = document.createElement(SELECTIVE_MIGRATION.RELATIONSHIP);
			relElem.setTextContent(selectedRelationships[i]);
			relationshipsElem.appendChild(relElem);
		}
		return relationshipsElem;
	}
    
    /**
     * Persists the state of the wizard for possible future use in the workspace state directory.
     * 
     * @throws StateException
     * 		If the state could not be written, e.g. when no repository is set.
     */
    public void saveState() throws StateException {
    	try {
			// The state directory is created one level deep with mkdir. Its return value is
			// ignored, so if creation fails the error surfaces when the file is written.
			File stateDirectory = getStateDirectory();
			if (!stateDirectory.exists()) {
				stateDirectory.mkdir();
			}
			File stateFile = new File(stateDirectory.getAbsolutePath() + "/" + getStateFileName()); //$NON-NLS-1$
			// Any previous state file for the same repository and timestamp is deleted before
			// writing. The return value of delete is ignored.
			if (stateFile.exists()) {
				stateFile.delete();
			}
			XML.write(this.toDocument(), stateFile);
    	} catch (Exception e) {
			throw new StateException(e);
		}
	}

	/**
	 * Updates the migration context from a saved state file.
	 * 
	 * The appropriate repository should be set in the migration context
	 * before calling this method.
	 * 
	 * If no state file exists, the context is reset to defaults.
	 * 
	 * @return true if a state file was loaded, otherwise false
	 * @throws StateException
	 */
	public boolean load() throws StateException {
		try {
			Document document = getStateDocument();
			if (document != null) {
				// Libraries loaded earlier are dropped so that the entries read from the file
				// replace them rather than merge with them.
				if (libraryTable.size() != 0) {
					libraryTable.clear();
				}

				// This assumes the root element exists. A file without it makes migrationContext
				// null, and the next line throws a NullPointerException, which is wrapped as
				// StateException.
				Element migrationContext = (Element) document.getElementsByTagName(STATE_NODE.MIGRATION_CONTEXT).item(0);
				this.setSharedArtifactModuleName(migrationContext.getAttribute(STATE_ATTRIBUTE.SHARED_ARTIFACT_MODULE_NAME));
				String selectiveMigration = migrationContext.getAttribute(STATE_ATTRIBUTE.SELECTIVE_MIGRATION);
				// getAttribute returns "" rather than null for a missing attribute.
				// Boolean.valueOf("") is false, so older files without the flag load as not
				// selective.
				if (selectiveMigration != null ) {
				    this.setEnableSelectiveMigration(Boolean.valueOf(selectiveMigration));
				} else {
				    this.setEnableSelectiveMigration(false);
				}
		
				this.assemblyEditorTemplates = new ArrayList<File>();
				NodeList fileNodes = migrationContext.getElementsByTagName(STATE_NODE.ASSEMBLY_EDITOR_TEMPLATE);
				for (int index = 0; index < fileNodes.getLength(); index++) {
					Element fileNode = (Element) fileNodes.item(index);
					String fileName = fileNode.getAttribute(STATE_ATTRIBUTE.PATH);
					File file = new File(fileName);
					// Template paths whose files no longer exist are silently skipped.
					if (file.exists()) {
						this.assemblyEditorTemplates.add(file);
					}
				}
		
				NodeList connectorsNodes = migrationContext.getElementsByTagName("connectors"); //$NON-NLS-1$
				if (connectorsNodes.getLength() > 0) {
					NodeList connectorNodes = ((Element) connectorsNodes.item(0)).getElementsByTagName("connector"); //$NON-NLS-1$
					for (int i = 0; i < connectorNodes.getLength(); i++) {
						Element connectorNode = (Element) connectorNodes.item(i);
						String connectorName = connectorNode.getAttribute("name"); //$NON-NLS-1$
						// This assumes every saved connector name is in the current connectors
						// table. An unknown name causes a NullPointerException, which is wrapped
						// as StateException.
						Connector connector = getConnectors().get(connectorName);
						connector.load(connectorNode);
					}
				}
				// A file without conversionOptions passes null to load().
				Element conversionOptionsNode = (Element) migrationContext.getElementsByTagName("conversionOptions").item(0); //$NON-NLS-1$
				this.getConversionOptions().load(conversionOptionsNode);
		
				if(isEnableSelectiveMigration()) {
					// These lookups search all descendants by tag name. The "connector" and "map"
					// tags may also occur inside the connectors or split library sections, which
					// affects these tag-name searches.
					NodeList selectiveMigrationNodes = migrationContext.getElementsByTagName(STATE_NODE.SELECTIVE_MIGRATION);
					if (selectiveMigrationNodes.getLength() > 0) {
					    Element selectiveMigrationNode = (Element) selectiveMigrationNodes.item(0);
					    setFullRecursive(Boolean.valueOf(selectiveMigrationNode.getAttribute(SELECTIVE_MIGRATION.ATTRIBUTE_FULL_RECURSIVE)));
					    // Each selection array is replaced by one sized to the number of matching
					    // nodes. Zero matches gives an empty array, never null.
					    NodeList selectedCollabsNodes = selectiveMigrationNode.getElementsByTagName(SELECTIVE_MIGRATION.COLLABORATION);
					    selectedCollabs = new String[selectedCollabsNodes.getLength()];
					    for (int i = 0; i < selectedCollabsNodes.getLength(); i++) {
					        Element collabElem = (Element) selectedCollabsNodes.item(i);
					        selectedCollabs[i] = collabElem.getTextContent();
					    }
					    NodeList selectedConnectorsNodes = selectiveMigrationNode.getElementsByTagName(SELECTIVE_MIGRATION.CONNECTOR);
					    selectedConnectors = new String[selectedConnectorsNodes.getLength()];
					    for (int i = 0; i < selectedConnectorsNodes.getLength(); i++) {
					        Element conElem = (Element) selectedConnectorsNodes.item(i);
					        selectedConnectors[i] = conElem.getTextContent();
					    }
					    NodeList selectedBOsNodes = selectiveMigrationNode.getElementsByTagName(SELECTIVE_MIGRATION.BUSINESS_OBJECT);
					    selectedBOs = new String[selectedBOsNodes.getLength()];
					    for (int i = 0; i < selectedBOsNodes.getLength(); i++) {
					        Element boElem = (Element) selectedBOsNodes.item(i);
					        selectedBOs[i] = boElem.getTextContent();
					    }
					    NodeList selectedMapsNodes = selectiveMigrationNode.getElementsByTagName(SELECTIVE_MIGRATION.MAP);
					    selectedMaps = new String[selectedMapsNodes.getLength()];
					    for (int i = 0; i < selectedMapsNodes.getLength(); i++) {
					        Element mapElem = (Element) selectedMapsNodes.item(i);
					        selectedMaps[i] = mapElem.getTextContent();
					    }
					    NodeList selectedRelationshipsNodes = selectiveMigrationNode.getElementsByTagName(SELECTIVE_MIGRATION.RELATIONSHIP);
					    selectedRelationships = new String[selectedRelationshipsNodes.getLength()];
					    for (int i = 0; i < selectedRelationshipsNodes.getLength(); i++) {
					        Element relElem = (Element) selectedRelationshipsNodes.item(i);
					        selectedRelationships[i] = relElem.getTextContent();
					    }
					}
				}
		
				// Split library data is read only when the conversion options just loaded have the
				// split option enabled. Both paths then return true.
				if(isEnableSplitLib()) {
				    NodeList splitSharedLibNodes = migrationContext.getElementsByTagName(STATE_NODE.SPLIT_SHARED_LIB);
				    if(splitSharedLibNodes.getLength()>0) {
				        NodeList libnodes = ((Element)splitSharedLibNodes.item(0)).getElementsByTagName(SPLIT_SHARED_LIB.NODE_LIB);
				        for(int i=0; i<libnodes.getLength(); i++) {
				            Element libitem = (Element)libnodes.item(i);
				            addLibraryItem(libitem);
				        }
		                return true;
				    }
				}
		        return true;
		        
			} else {
				// Reset defaults.. no state file was found
				this.setSharedArtifactModuleName(""); //$NON-NLS-1$
				this.assemblyEditorTemplates = new ArrayList<File>();
				this.getConversionOptions().reset();
				selectedCollabs = new String[0];
				selectedConnectors = new String[0];
				selectedBOs = new String[0];
				selectedMaps = new String[0];
				selectedRelationships = new String[0];
			}

			return false;

		} catch (Exception e) {
			throw new StateException(e);
		}
	}
	
	private void addLibraryItem(Element libitem) {
        LibraryItemData libData = new LibraryItemData();
        
        libData.setLibraryHashCode(libitem.getAttribute(SPLIT_SHARED_LIB.ATTR_LIB_HASH_CODE));
        libData.setLibraryName(libitem.getAttribute(SPLIT_SHARED_LIB.ATTR_LIB_NAME));
        // The tags are searched in all descendants of this library node. A library's entries are
        // added in document order.
        NodeList boNodes = libitem.getElementsByTagName(SPLIT_SHARED_LIB.BUSINESS_OBJECT);
        for(int i=0; i<boNodes.getLength(); i++) {
            Element bo = (Element)boNodes.item(i);
            libData.addSelectedBO(bo.getTextContent());
        }
        NodeList mapNodes = libitem.getElementsByTagName(SPLIT_SHARED_LIB.MAP);
        for(int i=0; i<mapNodes.getLength(); i++) {
            Element map = (Element)mapNodes.item(i);
            libData.addSelectedMap(map.getTextContent());
        }
        NodeList relNodes = libitem.getElementsByTagName(SPLIT_SHARED_LIB.RELATIONSHIP);
        for(int i=0; i<relNodes.getLength(); i++) {
            Element rel = (Element)relNodes.item(i);
            libData.addSelectedRel(rel.getTextContent());
        }
        
        // A later library with the same hash code replaces an earlier one.
        libraryTable.put(libData.getLibraryHashCode(), libData);
    }

    /**
     * A null return means no state file exists for this repository name and timestamp pair.
     */
    private Document getStateDocument() throws RepositoryUndefinedException, IOException, SAXException {
    	File stateDirectory = getStateDirectory();
    	File stateFile = new File(stateDirectory.getAbsolutePath() + "/" + getStateFileName()); //$NON-NLS-1$
    	if (stateFile.exists()) {
    		return XML.toDocument(stateFile);
    	} else {
    		return null;
    	}
    }
    
    /**
     * The location is the ".migration" folder under the workspace root location on disk.
     */
    private File getStateDirectory() {
    	return Environment.getWorkspace().getRoot().getLocation().append(
				MigrationContext.STATE_DIRECTORY_NAME).toFile();
    }
    
    /**
     * Example: for repo.jar last modified at 1234, the name is "repo.jar1234.state". Changing the
     * file's timestamp orphans the old state.
     */
    private String getStateFileName() throws RepositoryUndefinedException {
    	if ((this.getRepository() != null) && (this.getRepository().isFile())) {
    		return this.getRepository().getName() + this.getRepositoryHashCode() + MigrationContext.STATE_FILE_SUFFIX;
    	} else {
    		throw new RepositoryUndefinedException();
    	}
    }
    
    /**
     * Returns whether selective migration is enabled or not.
     * 
     * @return enableSelectiveMigration 
     * 		  true if selective migration is enabled, else false.
     */
    public boolean isEnableSelectiveMigration() {
        return enableSelectiveMigration;
    }
    
    /**
     * Sets the selective migration option.
     * 
     * @param enableSelectiveMigration
     * 		 true if selective migration is enabled, else false.
     */
    public void setEnableSelectiveMigration(boolean enableSelectiveMigration) {
        this.enableSelectiveMigration = enableSelectiveMigration;
        // The flag is also mirrored into the Parameters singleton. Setting the field directly
        // would leave the two out of step.
        Parameters.INSTANCE.setSelectiveMigration(enableSelectiveMigration);
    }
    
    /**
     * Returns whether full recursive is enabled or not.
     * 
     * @return isFullRecursive 
     * 		  true if full recursive is enabled, else false.
     */
    public boolean isFullRecursive() {
        return isFullRecursive;
    }

    /**
     * Sets the full recursive option.
     * 
     * @param isFullRecursive
     * 		 true if full recursive is enabled, else false.
     */
    public void setFullRecursive(boolean isFullRecursive) {
        this.isFullRecursive = isFullRecursive;
    }

    /**
     * Return selected collaborations list.
     * 
     * @return selectedCollabs
     * 		  It is String[] which contains selected collaborations list.
     */
	public String[] getSelectedCollabs() {
		return selectedCollabs;
	}
	
	/**
	 * Sets the selected collaborations.
	 * 
	 * @param selectedCollabs
	 * 		 It is String[] which contains selected collaboration list.
	 */
	public void setSelectedCollabs(String[] selectedCollabs) {
		this.selectedCollabs = selectedCollabs;
	}
	
	/**
	 * Return selected connectors list.
	 * 
	 * @return selectedConnectors
	 * 		  It is String[] which contains selected connector list.
	 */
    public String[] getSelectedConnectors() {
		return selectedConnectors;
	}
    
    /**
     * Sets the selected connectors.
     * 
     * @param selectedConnectors
     * 		 It is String[] which contains selected connector list.
     */
	public void setSelectedConnectors(String[] selectedConnectors) {
		this.selectedConnectors = selectedConnectors;
	}
	
	/**
	 * Returns selected Business objects list.
	 * 
	 * @return selectedBOs 
	 * 		  It is String[] which contains selected Business Object list.
	 */
	public String[] getSelectedBOs() {
		return selectedBOs;
	}
	
	/**
	 * Sets the selected Business Objects.
	 * 
	 * @param selectedBOs
	 * 		  It is String[] which contains selected Business Object  list.
	 */
	public void setSelectedBOs(String[] selectedBOs) {
		this.selectedBOs = selectedBOs;
	}
	
	/**
	 * Returns selected maps list.
	 * 
	 * @return selectedMaps 
	 * 		 It is String[] which contains selected maps list.
	 */
	public String[] getSelectedMaps() {
		return selectedMaps;
	}
	
	/**
	 * Sets the selected maps.
	 * 
	 * @param selectedMaps
	 * 		  It is String[] which contains selected maps list.
	 */
	public void setSelectedMaps(String[] selectedMaps) {
		this.selectedMaps = selectedMaps;
	}
	
	/**
	 * Returns selected relationships list.
	 * 
	 * @return selectedRelationships
	 * 		   It is String[] which constains selected relationships list.
	 */
	public String[] getSelectedRelationships() {
		return selectedRelationships;
	}
	
	/**
	 * Sets the selected relationship list.
	 * 
	 * @param selectedRelationships
	 * 		  It is String[] which contains selected relationships list.
	 */
	public void setSelectedRelationships(String[] selectedRelationships) {
		this.selectedRelationships = selectedRelationships;
	}

    /**
     * Returns unselected business objects list from library.
     * 
     * @return unselectedBOs
     * 		   It is List which contains unselected library business objects.
     */
    public ArrayList<String> getUnselectedBOs() {
        return unselectedBOs;
    }

    /**
     * Sets unselected business objects from library.
     * 
     * @param unselectedBOs
     *         It is List which contains unselected library business objects. 
     */
    public void setUnselectedBOs(ArrayList<String> unselectedBOs) {
        this.unselectedBOs = unselectedBOs;
    }

    /**
     * Returns unselected Maps from library.
     * 
     * @return unselectedMaps
     *         It is List which contains unselected library maps.
     */
    public ArrayList<String> getUnselectedMaps() {
        return unselectedMaps;
    }

    /**
     * Sets unselected maps from library.
     * 
     * @param unselectedMaps
     *         It is List which contains unselected library maps. 
     */
    public void setUnselectedMaps(ArrayList<String> unselectedMaps) {
        this.unselectedMaps = unselectedMaps;
    }

    /**
     * Returns unselected Relationships from library.
     * 
     * @return unselectedRelationships
     *         It is List which contains unselected library Relationships.
     */
    public ArrayList<String> getUnselectedRelationships() {
        return unselectedRelationships;
    }
 
    /**
     * Sets unselected relationships from library.
     * 
     * @param unselectedRelationships
     *         It is List which contains unselected library relationships. 
     */
    public void setUnselectedRelationships(ArrayList<String> unselectedRelationships) {
        this.unselectedRelationships = unselectedRelationships;
    }
    
    /**
     * Returns all library data items.
     * 
     * @return The LibraryItemData objects of all libraries.
     */
    public Collection<LibraryItemData> getLibraryList() {
        return libraryTable.values();
    }
    
    /**
     * Adds the passed data object to the migration context. If a library with the same hash code
     * exists, its name and selected artifacts are carried over to the passed object.
     * 
     * @param data The LibraryData object which containing all information of a Library.
     */
    public void addLibrary(LibraryItemData data) {
        String hashCode = data.getLibraryHashCode();
        LibraryItemData orig = null;
        // An existing entry's name and selections win over those in the passed object. The passed
        // object then becomes the stored one.
        if (libraryTable.containsKey(hashCode)) {
            orig = libraryTable.get(hashCode);
            data.setLibraryName(orig.getLibraryName());
            data.setSelectedBOList(orig.getSelectedBOList());
            data.setSelectedMapList(orig.getSelectedMapList());
            data.setSelectedRelList(orig.getSelectedRelList());
        } 
        libraryTable.put(hashCode, data);
    }
    
    /**
     * @return list of existing library names 
     */
    public ArrayList<String> getExistingLibraryList() {
        return existingLibraryList;
    }

    /**
     * @param library adds to the list of existing libraries
     */
    public void addExistingLibrary(String library) {
        this.existingLibraryList.add(library);
    }
    
    /**
     * clear the list of existing libraries
     */
    public void clearExistingLibraryList() {
        this.existingLibraryList.clear();
    }
    
    /**
     * Gets the library item specified by the hash code 
     * @param hashCode for a library
     * @return the library item 
     */
    public LibraryItemData getLibraryItem(String hashCode) {
        return libraryTable.get(hashCode);
    }
    
    /**
     * assigns default names made of the given name followed by a running number
     * @param defaultName to be used as the default library name
     */
    public void setDefaultLibraryName(String defaultName) {
        int i=0;
        LibraryItemData data = null;
        // Numbering follows Hashtable iteration order, which is not the order entries were added.
        // Example: "Lib" gives Lib0, Lib1 and so on.
        for(Iterator<LibraryItemData> iter=libraryTable.values().iterator(); iter.hasNext();) {
            data = iter.next();
            data.setLibraryName(defaultName + i++);
        }
    }
    
    /**
     * Determines if the option to split Shared Library is enable..
     * 
     * @return true if the option is enabled, otherwise false
     */
    private boolean isEnableSplitLib() {
        return (this.getConversionOptions().getEnableSplitLib().getValue()==ConversionOption.Option.TRUE);
    }
    
    /** 
     * Get the list of summaries consisting of encodings and profile artifact information 
     * for the various Connectors. This list is used on the Summary page
     * 
     * @return the list of summaries
     */
    public ArrayList<SummaryData> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(ArrayList<SummaryData> summaryList) {
        this.summaryList = summaryList;
    }
}
