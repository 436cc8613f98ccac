// Stand-in for the host tool's project API (not the real one): the project's attributes file.
package com.ibm.wbit.project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Keeps a project's attributes in the properties file ".attributes" at the project's root.
 */
public class AttributesFileUtils {
	static final String FILE_NAME = ".attributes"; //$NON-NLS-1$

	private AttributesFileUtils() {
	}

	/** Creates the attributes file of the project, recording whether it was imported from IC. */
	public static void initializeAttributesFile(IProject project, boolean importFromIC, AttributesFileInitContext context) {
		setAttribute(project, "importFromIC", String.valueOf(importFromIC)); //$NON-NLS-1$
	}

	/** Sets one attribute in the project's attributes file, creating the file if needed. */
	static void setAttribute(IProject project, String key, String value) {
		File file = project.getLocation().append(FILE_NAME).toFile();
		Properties attributes = new Properties();
		try {
			if (file.exists()) {
				try (InputStream in = Files.newInputStream(file.toPath())) {
					attributes.load(in);
				}
			}
			attributes.setProperty(key, value);
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				attributes.store(out, null);
			}
			project.getFile(FILE_NAME).refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (IOException | CoreException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
