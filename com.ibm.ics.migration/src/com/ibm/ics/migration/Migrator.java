package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.IO;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.Parameters;
import com.ibm.wbiserver.migration.ics.ReposMigrator;
import com.ibm.wbiserver.migration.ics.exceptions.MigrationException;
import com.ibm.wbiserver.migration.ics.libsplitter.Lib;
import com.ibm.wbiserver.migration.ics.libsplitter.LibSplitter;
import com.ibm.wbiserver.migration.ics.utils.DirectoryManager;
import com.ibm.wbiserver.migration.ics.utils.FileUtil;
import com.ibm.wbit.project.AttributesFileInitContext;
import com.ibm.wbit.project.AttributesFileUtils;
import com.ibm.wbit.project.VersionSchemeProviderUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.operation.IRunnableContext;

/**
 * Drives the processing of the conversion.
 */
public class Migrator {
    public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2008, 2010.";

    private MigrationContext context;

    /**
     * Constructs an instance of this class using the given migration context.

     * @see #getMigrationContext()
     * @see #executeMigration(IRunnableContext, IProgressMonitor, Logger)
     * @param context the migration context used by this object
     */
    public Migrator(MigrationContext context) {
        super();
        this.context = context;
    }

    /**
     * The context for the migration.
     */
    public MigrationContext getMigrationContext() {
        return context;
    }

    /**
     * Performs the migration itself.
     * @param context context for running the operation
     * @param parentMonitor the parent progress monitor to use to report progress and
     * respond to cancellation.
     * @param logger the Logger used to display messages
     * 
     * @throws Exception encountered errors
     */
	public void executeMigration(IRunnableContext context, IProgressMonitor parentMonitor, Logger logger) 
	throws Exception {
	    // The listener forwards platform log entries to the given logger. It is disposed on both
	    // the failure path and the normal path, so messages stop flowing once this method returns.
	    LogListener logListener = new LogListener(Activator.getDefault().getLog(), logger);
	    
	    Activator.getDefault().getLog().addLogListener(logListener);

	    try {
	        // A failure to save the wizard state is only logged, so the migration still goes ahead
	        // without it.
	        this.getMigrationContext().saveState();
        } catch (StateException ex) {
            Log.write(ex);
        }

		// Background jobs are suspended for the rest of this method, and this method never resumes
		// them: the result dialog that follows every run resumes them when it closes.
		Job.getJobManager().suspend();

		DirectoryManager dirMgr = null;
        try {
            // Convert the repository into a temporary output directory
            ModuleConverter moduleConverter = new ModuleConverter( 
                    this.getMigrationContext() );
            // The converter records its own failure instead of throwing it. That failure is
            // re-thrown further down, after the projects have been created from whatever output
            // exists.
            context.run( false, false, moduleConverter);
            
            ReposMigrator reposMigrator = moduleConverter.getReposMigrator();
            // A conversion that failed before the repository migrator was made left no output.
            if (reposMigrator == null) {
                throw moduleConverter.lastException();
            }
            // dirMgr is declared before the try so the failure handler can still delete the temporary
            // directory once it has been created.
            dirMgr = reposMigrator.getDirMgr();

            // With split libraries, each module references the shared module that matches its
            // library id. Otherwise every module references one common shared module.
            if( Parameters.INSTANCE.isSplitLib() ) {
                LibSplitter libSplitter = reposMigrator.getLibSplitter();
                
                Map<String, IProject> sharedModuleMap = importSplittedSharedModuleArtifacts(
                        libSplitter, dirMgr, context );
                
                for( IProject project : sharedModuleMap.values() ) {
                    // Shared modules get their attributes file with the import flag false, while
                    // modules created from converted directories pass true.
                    createVersionAttributesFile(project, false, null );
                }
                
                createModules( libSplitter, dirMgr, sharedModuleMap, context, parentMonitor );
            } else {
                IProject sharedModule = importSharedModuleArtifacts( dirMgr, context );
                createVersionAttributesFile(sharedModule, false, null );
                
                createModules( dirMgr, sharedModule, context, parentMonitor );
            }

            // Modules have already been created at this point, so a conversion error surfaces only
            // after the workspace has been populated.
            if( moduleConverter.lastException() != null ) {
                throw moduleConverter.lastException();
            }
            
        } catch (Throwable ex) {
            // In debug mode the temporary output is kept on disk for inspection.
            try {
                if (!Parameters.INSTANCE.isDebug()) {
                    if (dirMgr != null) {
                        FileUtil.deleteDirectory(dirMgr.getTempDirectoryURI());
                    }
                }
            } catch (MigrationException e) {
                // Doesn't need to be handled
            }
            logListener.dispose();
            // Files were copied straight to disk, so the workspace is refreshed before rethrowing
            // to make it see them.
            Environment.getWorkspace().getRoot().refreshLocal( IResource.DEPTH_INFINITE, parentMonitor );
            throw ex;
        }

		// This is the same cleanup as on the failure path, run when the migration succeeds.
		try {
			if (!Parameters.INSTANCE.isDebug() && (dirMgr != null) ) {
				FileUtil.deleteDirectory(dirMgr.getTempDirectoryURI());
			}
		} catch (MigrationException e) {
			// Doesn't need to be handled
		}
        logListener.dispose();
		Environment.getWorkspace().getRoot().refreshLocal( IResource.DEPTH_INFINITE, parentMonitor );
	}
	
	public void createModules(LibSplitter libSplitter, DirectoryManager dirMgr, Map<String, IProject> sharedArtifactModuleMap, 
			IRunnableContext context, IProgressMonitor parentMonitor)
			throws Exception {
		// Create a module for each converted module directory, referencing its library
		File modulesDirectory = new File(dirMgr.getModulesDirURI().toFileString());
		// listFiles returns null if the modules directory is missing, and the loop would then
		// throw NullPointerException.
		for (File moduleFile : modulesDirectory.listFiles()) {
			String id = libSplitter.getLibIdForModule(moduleFile);
			// If a module's library id has no shared module, null is passed on as the reference.
			IProject libProject = sharedArtifactModuleMap.get(id);
			createModule(moduleFile, libProject, context, parentMonitor);
		}
	}
	
	public void createModules(DirectoryManager dirMgr, IProject sharedArtifactModule, IRunnableContext context,
			IProgressMonitor parentMonitor) throws Exception {
		// Create a module for each converted module directory
		File modulesDirectory = new File(dirMgr.getModulesDirURI().toFileString());
		for (File moduleFile : modulesDirectory.listFiles()) {
			createModule(moduleFile, sharedArtifactModule, context, parentMonitor);
		}
	}

	
    /**
     * Creates a module project for a directory containing IC artifacts and
     * makes it reference the given shared artifact module.
     * 
     * @param moduleFolder
     * @param sharedArtifactModule
     * @param context
     * @param parentMonitor
     * @return new project
     * @throws Exception encountered exceptions
     */
    public IProject createModule(File moduleFolder, IProject sharedArtifactModule, IRunnableContext context,
            IProgressMonitor parentMonitor) throws Exception {
        String moduleName = moduleFolder.getName();
        // The project is obtained with creation enabled, so it exists before files are copied into
        // its location.
        IProject module = Environment.getModule(moduleName, true, context);

        // Copy files from source folder to module project folder.
        IO.copy(moduleFolder, module.getLocation().toFile());

        // setup project references
        List<IProject> references = new ArrayList<IProject>();
        references.add(sharedArtifactModule);

        Environment.addProjectReferences(module, references, parentMonitor);

        createVersionAttributesFile(module, true, null );
        // Version dependencies are updated only after the reference to the shared module has been
        // added.
        VersionSchemeProviderUtils.updateVersionDependencies( module, new IProject[] {sharedArtifactModule } );

        Connector connector = this.getMigrationContext()
            .getConnectors().get(moduleName);
        
        // Only modules whose name matches a configured connector get connector artifacts written.
        if (connector != null) {
            connector.write(module, context, parentMonitor);
        }

        return module;
    }

	protected Map<String, IProject> importSplittedSharedModuleArtifacts( LibSplitter libSplitter, DirectoryManager dirMgr, IRunnableContext context ) 
	throws CoreException, IOException, InvocationTargetException, InterruptedException {
        
		Map<String, Lib> libMap = libSplitter.getLibMap();
		// The map is pre-sized to the number of libraries, since it holds one entry per library
		// id.
		Map<String, IProject> sharedModuleMap = new HashMap<String, IProject>( libMap.size() );
		
		for( String libId : libMap.keySet() ) {
			Lib lib = libMap.get( libId );
			URI uri = dirMgr.getSplittedLibDir( libId ); 
			// Shared modules are named after the library, while the map is keyed by the library
			// id.
			IProject sharedArtifactModule = Environment.getSharedArtifactModule(lib.getName(), true, context );
			
			// Copy all of the artifacts of the split library to the shared module
	        for (File file : new File( uri.toFileString() ).listFiles()) {
	            IO.copy(file, sharedArtifactModule.getLocation().append(file.getName()).toFile());
	        }
	        
	        sharedModuleMap.put( libId, sharedArtifactModule );
		}
		
		return sharedModuleMap;
	}
	
    /**
     * Import the shared artifact module directory from the repository into a
     * module project.
     * 
     * @throws InterruptedException
     * @throws InvocationTargetException
     * @throws IOException
     * @throws CoreException
     */
    protected IProject importSharedModuleArtifacts( DirectoryManager dirMgr, IRunnableContext context ) 
    throws CoreException, IOException, InvocationTargetException, InterruptedException {
        IProject sharedArtifactModule = Environment.getSharedArtifactModule(this
                .getMigrationContext().getSharedArtifactModuleName(), true, context );
        
        // Copy all of the artifacts from the repository to the shared module
        for (File file : new File(dirMgr.getLibraryDirURI()
                .toFileString()).listFiles()) {
            IO.copy(file, new File(sharedArtifactModule.getLocation().append(
                    file.getName()).toString()));
        }
        
        return sharedArtifactModule;
    }
    
    /**
     * projectType is not used, so every call passes null.
     */
    private void createVersionAttributesFile( IProject project, boolean importFromIC, String projectType ) {
    	AttributesFileUtils.initializeAttributesFile( project, importFromIC, new AttributesFileInitContext() );
    }
}
