// Stand-in for the host tool's project API (not the real one): the natures of the migrated projects.
package com.ibm.wbit.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Both natures, "com.ibm.wbit.project.sharedartifactmodulenature" and
 * "com.ibm.wbit.project.generalmodulenature"; they add no builders.
 */
public class ModuleNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
