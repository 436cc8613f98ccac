/*
 * Runs one migration end to end for a MigrationContext. executeMigration forwards plug-in log
 * entries to the caller's Logger, saves the context state and runs a ModuleConverter in the given
 * runnable context. importSharedModuleArtifacts then creates the shared artifact project, and
 * createModules turns each converted module directory into a workspace project that refers to it.
 * The converter's DirectoryManager supplies the library, modules and temp directories these steps
 * share.
 */
package com.ibm.ics.migration;

import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.IO;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.Parameters;
import com.ibm.wbiserver.migration.ics.utils.DirectoryManager;
import com.ibm.wbiserver.migration.ics.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableContext;

public class Migrator {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private MigrationContext context;
	
	public Migrator(MigrationContext context) {
		this.context = context;
	}
	
	public MigrationContext getMigrationContext() {
		return context;
	}
	
	public void executeMigration(IRunnableContext runnableContext, IProgressMonitor monitor, Logger logger) throws Exception {
		LogListener listener = new LogListener(Activator.getDefault().getLog(), logger);
		Activator.getDefault().getLog().addLogListener(listener);

		try {
			// A state that cannot be saved is only logged; the migration still runs.
			getMigrationContext().saveState();
		} catch (StateException e) {
			Log.write(e);
		}

		// Suspends background jobs while the projects are built. Nothing here resumes them: the
		// result dialog that follows every run resumes them when it closes.
		Job.getJobManager().suspend();
		try {
			DirectoryManager serverDirMgr = null;
			try {
				ModuleConverter migrator = new ModuleConverter(getMigrationContext());
				// With fork and cancelable both false, the converter runs on the calling thread
				// and cannot be cancelled from the progress display.
				runnableContext.run(false, false, migrator);
				// A conversion that failed before the repository migrator was made left no output.
				if (migrator.getReposMigrator() == null) {
					throw migrator.lastException();
				}
				serverDirMgr = migrator.getReposMigrator().getDirMgr();
				// The shared module must exist before createModules, because each module adds it
				// as a project reference.
				IProject sharedArtifactModule = importSharedModuleArtifacts(serverDirMgr, runnableContext);
				createModules(serverDirMgr, sharedArtifactModule, runnableContext, monitor);
				
				// An error recorded by the converter is rethrown only after all modules are
				// created, so whatever was converted still reaches the workspace.
				Exception exception = migrator.lastException();
				if (exception != null) {
					throw exception;
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Errors while deleting the temp directory are swallowed, because an exception
				// thrown in a finally block would replace the migration's own pending exception.
				try {
					// in debug mode the temp directory is not removed
					if (!Parameters.INSTANCE.isDebug() && serverDirMgr != null) {
						FileUtil.deleteDirectory(serverDirMgr.getTempDirectoryURI());
					}
				} catch (com.ibm.wbiserver.migration.ics.exceptions.MigrationException e) {
				}
			}
		} finally {
			listener.dispose();
			// The projects were filled through java.io copies, so the workspace is refreshed to
			// infinite depth to see them; this runs even when the migration failed.
			Environment.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
		
	}

	/**
	 * Every entry in the modules directory becomes a project named after it, in the order
	 * listFiles returns.
	 */
	public void createModules(DirectoryManager serverDirMgr, IProject sharedArtifactModule, 
			IRunnableContext runnableContext, IProgressMonitor progressMonitor) throws Exception {
		File modulesDir = new File(serverDirMgr.getModulesDirURI().toFileString());
		for (File module : modulesDir.listFiles()) {
			createModule(module, sharedArtifactModule, runnableContext, progressMonitor);			
		}
	}
	
	public IProject createModule(File module, IProject sharedArtifactModule, IRunnableContext runnableContext, IProgressMonitor progressMonitor) throws Exception {
		String moduleName = module.getName();

		// create module
		IProject project = Environment.getModule(moduleName, true, runnableContext);
		
		// copy contents
		IO.copy(module, project.getLocation().toFile());
		
		// add references
		ArrayList<IProject> references = new ArrayList<IProject>();
		references.add(sharedArtifactModule);
		Environment.addProjectReferences(project, references, progressMonitor);
		
		// write metadata
		Connector connector = getMigrationContext().getConnectors().get(moduleName);
		if (connector != null) {
			connector.write(project, runnableContext, progressMonitor);
		}
		
		return project;
	}

	/**
	 * Copies each entry of the library directory into the shared module's folder under its own
	 * file name.
	 */
	protected IProject importSharedModuleArtifacts(DirectoryManager serverDirMgr, IRunnableContext runnableContext) throws CoreException, IOException, InvocationTargetException, InterruptedException {
		IProject module = Environment.getSharedArtifactModule(getMigrationContext().getSharedArtifactModuleName(), true, runnableContext);
		
		File libraryDir = new File(serverDirMgr.getLibraryDirURI().toFileString());

		for (File file : libraryDir.listFiles()) {
			IPath path = module.getLocation().append(file.getName());
			IO.copy(file, new File(path.toString()));
		}
		
		return module;
	}
}
