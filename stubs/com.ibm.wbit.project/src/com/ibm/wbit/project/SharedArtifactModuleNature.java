// Stand-in for the host tool's project API (not the real one): the nature of a shared artifact module (library).
package com.ibm.wbit.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature "com.ibm.wbit.project.sharedartifactmodulenature"; it adds no builders.
 */
public class SharedArtifactModuleNature implements IProjectNature {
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
