// Stand-in for the migration engine (not the real one): file helpers.
package com.ibm.wbiserver.migration.ics.utils;

import com.ibm.wbiserver.migration.ics.exceptions.MigrationException;

import java.io.File;

import org.eclipse.emf.common.util.URI;

public class FileUtil {
	private FileUtil() {
	}

	/** Deletes the folder with everything in it. */
	public static void deleteDirectory(URI dir) throws MigrationException {
		delete(new File(dir.toFileString()));
	}

	private static void delete(File file) throws MigrationException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (file.exists() && !file.delete()) {
			throw new MigrationException("fileUtil.delete_failed", new Object[] { file.getAbsolutePath() }); //$NON-NLS-1$
		}
	}
}
