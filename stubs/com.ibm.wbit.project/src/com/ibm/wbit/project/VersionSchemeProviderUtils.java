// Stand-in for the host tool's project API (not the real one): the version dependencies of a project.
package com.ibm.wbit.project;

import java.util.StringJoiner;

import org.eclipse.core.resources.IProject;

/**
 * Records the projects a project depends on in its attributes file.
 */
public class VersionSchemeProviderUtils {
	private VersionSchemeProviderUtils() {
	}

	/** Records the names of the dependencies (null entries are skipped). */
	public static void updateVersionDependencies(IProject project, IProject[] dependencies) {
		StringJoiner names = new StringJoiner(","); //$NON-NLS-1$
		for (IProject dependency : dependencies) {
			if (dependency != null) {
				names.add(dependency.getName());
			}
		}
		AttributesFileUtils.setAttribute(project, "dependencies", names.toString()); //$NON-NLS-1$
	}
}
