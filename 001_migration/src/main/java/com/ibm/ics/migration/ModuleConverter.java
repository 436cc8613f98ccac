package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Binding;
import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.ConnectorType;
import com.ibm.ics.migration.model.NativeBinding;
import com.ibm.ics.migration.util.IO;
import com.ibm.wbiserver.migration.ics.Parameters;
import com.ibm.wbiserver.migration.ics.ReposMigrator;
import com.ibm.wbiserver.migration.ics.adapter.AdapterManager;
import com.ibm.wbiserver.migration.ics.exceptions.MigrationException;
import com.ibm.wbiserver.migration.ics.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Encapsulates the state of the conversion process.
 * This class decouples the conversion process from the user interface.
 */
public class ModuleConverter implements IRunnableWithProgress
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";

	private static final String CLASS = ModuleConverter.class.getName();

    // the name of the temporary directory for AssemblyEditorTemplates
    private static final String TEMPLATE_FOLDER_NAME = "AssemblyEditorTemplates";

    private static final String DEBUG_PROPERTY_NAME = "osgi.debug";

	// Migration context
	private MigrationContext migrationContext;

	// The migration process
	private ReposMigrator reposMigrator;

	private Exception lastException;

	/**
	 * ModuleConverter constructor.
	 */
	public ModuleConverter(MigrationContext migrationContext)
	{
		this.migrationContext = migrationContext;
	}

	public MigrationContext getMigrationContext()
	{
		return this.migrationContext;
	}

	public ReposMigrator getReposMigrator() {
		return reposMigrator;
	}

	public Exception lastException() 
	{
		return this.lastException;
	}

	/*
	 * For IRunnableWithProgress
	 */
	public void run(IProgressMonitor monitor)
	{
		// Errors are kept rather than rethrown so a caller running this through an
		// IRunnableContext can read them afterwards via lastException(); a successful run clears
		// any earlier failure.
		try {
			convert(monitor);
			this.lastException = null;
		} catch (Exception e) {
			this.lastException = e;
		}
	}

	/**
	 * Convert the repository jar in this context.
	 * 
	 * @param monitor
	 * @throws Exception
	 */
	public void convert(IProgressMonitor monitor)
	throws Exception
	{
        // The shared logger is replaced on every conversion so that messages and progress from the
        // migration code go to this monitor; it must be set before anything below logs.
        com.ibm.wbiserver.migration.ics.logging.Logger.INSTANCE = new PluginLogger(monitor);
        if (Logger.INSTANCE.isLoggable(Level.FINER)) {
        	Logger.INSTANCE.entering(CLASS, "convert", new Object[] { getMigrationContext() });
        }
		// Cleared first so a failed run never leaves the migrator from an earlier run visible
		// through getReposMigrator().
		this.reposMigrator = null;

		// create a temporary directory containing 
		// the assembly editor templates
		File assemblyEditorTemplateDirectory = null;
		// This will hold all of the parameters to the migration
		// logic
		Properties parameters = getMigrationContext().getConversionOptions().toProperties();
		try {
		    // The template directory is created and its path passed as a parameter only when at
		    // least one template was chosen.
		    if (getMigrationContext().getAssemblyEditorTemplates().size() > 0) {
		        assemblyEditorTemplateDirectory = createAssemblyEditorTemplateDirectory();
		        parameters.setProperty("PARAM_TEMPLATE_DIR", assemblyEditorTemplateDirectory.getAbsolutePath());
		    }
			// load the conversion options
			boolean ok = Parameters.INSTANCE.loadPluginOptions(parameters);
			// set the migration parameters
			Parameters.INSTANCE.setInputJar(getMigrationContext().getRepository().getAbsolutePath());
			// These parameters are set even when loading the options failed; the failure is
			// reported just below, after the setters have run.
			Parameters.INSTANCE.setLibraryPath(getMigrationContext().getSharedArtifactModuleName());
            // check if debug option is enabled
            Parameters.INSTANCE.setDebug(System.getProperties().containsKey(DEBUG_PROPERTY_NAME));
			if (ok == false) {
				// the conversion options could not be loaded
				throw new InvalidConversionParameters();
			}
			// Set any adapter migration options from the Connector Plugin with Overrides
			for (Connector connector : this.getMigrationContext().getConnectors().values()) {
				final ConnectorType connectorType = connector.getConnectorType();
				final String connectorTypeName = connectorType.getSelectedBinding().getName();
				final String connectorTypeConversionId = connectorType.getSelectedBinding().getConversionId();
				final String connectorName = connector.getName();
				
				// Only native bindings can request a skeleton data handler; every other binding
				// type passes false.
				boolean createSkeletonDataHandler = false;
				Binding binding = connectorType.getSelectedBinding();
				if (binding instanceof NativeBinding) {
					createSkeletonDataHandler = ((NativeBinding) binding).createSkeletonDataHandler();
				}
	
				// Pass connector/binding specific options into the adapter manager singleton
				AdapterManager.INSTANCE.setMigrationOptions(connectorName, connectorTypeConversionId, createSkeletonDataHandler);
	            // Guarded by FINEST but written at INFO, so this entry appears only under the most
	            // verbose logging level.
	            if (Logger.INSTANCE.isLoggable(Level.FINEST))
				{
	                Logger.INSTANCE.logp(Level.INFO, CLASS, "convert", "setMigrationOptions", new Object[] {connectorName, connectorTypeName, String.valueOf(createSkeletonDataHandler)});
				}
			}
			// perform the conversion
			this.reposMigrator = new ReposMigrator();
			this.reposMigrator.migrate();
	        if (Logger.INSTANCE.isLoggable(Level.INFO)) 
	        {
	          Logger.INSTANCE.logp(Level.INFO, CLASS, "convert", "reposMigrator.complete" );
	        }

		} catch (MigrationException e) {
	          // Both branches log and then rethrow, so run() still records the same exception as
	          // lastException.
	          Logger.INSTANCE.logp(Level.SEVERE, CLASS, "convert", e.getMessage(), e.getParameters());
	          Logger.INSTANCE.logException(e);
	          throw e;
		} catch (Exception e) {
	          Logger.INSTANCE.logp(Level.SEVERE, CLASS, "convert", "reposMigrator.unexpected_exception", new Object[] {e.getMessage()} );
			  Logger.INSTANCE.logException(e);
			  throw e;
		} finally {
		    // clean up the temporary resources
		    // only clean up temp files if not debugging
		    if (!Activator.getDefault().isDebugging())
		    {
		    	// The directory is kept while the plugin is debugging so its templates can be
		    	// inspected; otherwise it is removed whether or not the conversion succeeded.
		    	if (assemblyEditorTemplateDirectory != null && assemblyEditorTemplateDirectory.exists()) {
		    		// There is a temp directory to clean up
		    		IO.delete(assemblyEditorTemplateDirectory);
		    	}
			}


		}
        if (Logger.INSTANCE.isLoggable(Level.FINER)) 
        {
          Logger.INSTANCE.exiting(CLASS, "convert" );
        }
	}

	/**
	 * Creates a temporary directory containing the templates. 
	 * This method copies the template files from user-specified 
	 * location into the TEMPLATE_FOLDER_NAME directory. 
	 * @return File representing the temp directory 
	 * @throws IOException
	 */
	protected File createAssemblyEditorTemplateDirectory()
	throws IOException
	{
		// Each template is copied under its own file name, so two templates with the same name
		// from different folders overwrite each other.
		File templateDirectory = IO.getTempDirectory(TEMPLATE_FOLDER_NAME);
		try {
			for (File file: getMigrationContext().getAssemblyEditorTemplates()) {
				IO.copy(file, new Path(templateDirectory.getAbsolutePath()).append(file.getName()).toFile());
			}
		} catch (IOException e) {
			// The caller never gets a partly filled directory, so it is cleaned up here.
			if (!Activator.getDefault().isDebugging()) {
				IO.delete(templateDirectory);
			}
			throw e;
		}
		return templateDirectory;
	}
}
