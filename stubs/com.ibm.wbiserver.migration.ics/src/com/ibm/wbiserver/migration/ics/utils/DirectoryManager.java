// Stand-in for the migration engine (not the real one): the folders of a conversion run.
package com.ibm.wbiserver.migration.ics.utils;

import java.io.File;

import org.eclipse.emf.common.util.URI;

/**
 * The folders a conversion writes under its temporary folder: "modules" (one folder per module),
 * "libraries/&lt;library path&gt;" (the library) and "libraries/&lt;lib id&gt;" (a split library).
 */
public class DirectoryManager {
	private final File tempDir;
	private final String libraryPath;

	public DirectoryManager(File tempDir, String libraryPath) {
		this.tempDir = tempDir;
		this.libraryPath = libraryPath;
	}

	public URI getTempDirectoryURI() {
		return URI.createFileURI(tempDir.getAbsolutePath());
	}

	public URI getModulesDirURI() {
		return URI.createFileURI(new File(tempDir, "modules").getAbsolutePath()); //$NON-NLS-1$
	}

	public URI getLibraryDirURI() {
		return getSplittedLibDir(libraryPath);
	}

	/** The folder of the library with the given id when the library is split. */
	public URI getSplittedLibDir(String libId) {
		return URI.createFileURI(new File(new File(tempDir, "libraries"), libId).getAbsolutePath()); //$NON-NLS-1$
	}
}
