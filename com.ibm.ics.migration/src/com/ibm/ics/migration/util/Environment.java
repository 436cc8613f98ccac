package com.ibm.ics.migration.util;

import com.ibm.ics.migration.Activator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Access to the workspace: the projects the migration creates, their references and build path.
 */
public class Environment {

	private static final String MODULE_NATURE = "com.ibm.wbit.project.generalmodulenature"; //$NON-NLS-1$

	private static final String SHARED_ARTIFACT_MODULE_NATURE = "com.ibm.wbit.project.sharedartifactmodulenature"; //$NON-NLS-1$

	/**
	 * The folder of the plug-in that holds the resource adapter archives.
	 */
	private static final String CONNECTOR_ARCHIVE_FOLDER = "/config/adapters/"; //$NON-NLS-1$

	private Environment() {
		// to prevent instantiation
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the module project of that name. When create is set, the project is created (as a
	 * module with the Java nature) if it does not exist and opened if it is closed.
	 */
	public static IProject getModule(String name, boolean create, IRunnableContext context)
			throws InvocationTargetException, InterruptedException {
		// Modules also get the Java nature so they have a Java build path; shared artifact modules
		// get only their own nature.
		return getProject(name, create, new String[] { MODULE_NATURE, JavaCore.NATURE_ID }, context);
	}

	/**
	 * Returns the shared artifact module project of that name, created and opened like
	 * {@link #getModule(String, boolean, IRunnableContext)}.
	 */
	public static IProject getSharedArtifactModule(String name, boolean create, IRunnableContext context)
			throws InvocationTargetException, InterruptedException {
		return getProject(name, create, new String[] { SHARED_ARTIFACT_MODULE_NATURE }, context);
	}

	/**
	 * The natures are written into the description the project is created with, so they are
	 * recorded even when no installed bundle declares them. A project that exists keeps its
	 * natures.
	 */
	private static IProject getProject(String name, boolean create, final String[] natureIds, IRunnableContext context)
			throws InvocationTargetException, InterruptedException {
		// This is only a handle: with create unset, the project may not exist, so callers must
		// check.
		final IProject project = getWorkspace().getRoot().getProject(name);
		if (create) {
			// The operation is neither forked nor cancelable, so it runs on the calling thread; a
			// CoreException comes back wrapped in an InvocationTargetException.
			context.run(false, false, new WorkspaceModifyOperation() {
				@Override
				protected void execute(IProgressMonitor monitor) throws CoreException {
					if (!project.exists()) {
						IProjectDescription description = getWorkspace().newProjectDescription(project.getName());
						description.setNatureIds(natureIds);
						project.create(description, monitor);
					}
					if (!project.isOpen()) {
						project.open(monitor);
					}
				}
			});
		}
		return project;
	}

	/**
	 * Adds the given projects to the projects the project references. Null entries are skipped.
	 */
	public static void addProjectReferences(IProject project, List<IProject> references, IProgressMonitor monitor)
			throws CoreException {
		IProjectDescription description = project.getDescription();
		// Existing references stay first and duplicates drop out: [A, B] plus [B, C, null] gives
		// [A, B, C].
		Set<IProject> referencedProjects = new LinkedHashSet<IProject>(Arrays.asList(description.getReferencedProjects()));
		for (IProject reference : references) {
			if (reference != null) {
				referencedProjects.add(reference);
			}
		}
		description.setReferencedProjects(referencedProjects.toArray(new IProject[referencedProjects.size()]));
		project.setDescription(description, monitor);
	}

	/**
	 * Adds the jars, given as workspace paths such as "/Module/handler.jar", to the Java build path
	 * of the project. Jars already on the build path are not added again.
	 */
	public static void addLibraryReferences(IProject project, List<IPath> libraries, IProgressMonitor monitor)
			throws JavaModelException {
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(javaProject.getRawClasspath()));
		for (IPath library : libraries) {
			IClasspathEntry entry = JavaCore.newLibraryEntry(library, null, null);
			if (!entries.contains(entry)) {
				// New jars go after the existing entries, in list order.
				entries.add(entry);
			}
		}
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), monitor);
	}

	/**
	 * Imports the plug-in's resource adapter archive whose file name matches the regular
	 * expression as a workspace project named after the archive, for example "TextFileAdapter" for
	 * "TextFileAdapter.rar", holding the archive's content. A project of that name that exists
	 * already is used as it is.
	 * 
	 * @return the project, or null when no archive matches
	 */
	public static IProject importConnectorProject(String regex, IRunnableContext context, IProgressMonitor monitor)
			throws IOException, CoreException {
		// Null when the folder is missing, which ends the loop and returns null. Only entries
		// directly in the folder are listed.
		Enumeration<String> entries = Activator.getDefault().getBundle().getEntryPaths(CONNECTOR_ARCHIVE_FOLDER);
		while (entries != null && entries.hasMoreElements()) {
			String entry = entries.nextElement();
			String fileName = new Path(entry).lastSegment();
			// The whole name must match; when several names match, the first one the bundle lists
			// is taken.
			if (fileName.matches(regex)) {
				IProject project = getWorkspace().getRoot().getProject(new Path(fileName).removeFileExtension().toString());
				if (!project.exists()) {
					// toUrl gives a file URL, extracting the archive from a jarred bundle first,
					// so it can be read as a File.
					File archive = new File(IO.toUrl(entry, Activator.PLUGIN_ID).getFile());
					// Created without a description, so the project sits in the default workspace
					// location that getLocation returns below.
					project.create(monitor);
					project.open(monitor);
					IO.unzip(archive, project.getLocation().toFile());
					// The files were written outside the workspace API; without the refresh the
					// workspace would not see them.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} else if (!project.isOpen()) {
					project.open(monitor);
				}
				return project;
			}
		}
		return null;
	}

	/**
	 * Cleans every project of the workspace; failures are only logged.
	 */
	public static void cleanWorkspace(IProgressMonitor monitor) {
		try {
			// A clean build of every project, run on the calling thread.
			getWorkspace().build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
		} catch (CoreException e) {
			Log.write(e);
		}
	}
}
