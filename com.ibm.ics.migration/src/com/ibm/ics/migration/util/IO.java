package com.ibm.ics.migration.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * File helpers.
 */
public class IO {

	private IO() {
		// to prevent instantiation
	}

	/**
	 * Returns a local file URL for a path inside a bundle, for example "/img/info.gif". Content of
	 * a jarred bundle is extracted to the platform's cache first.
	 * 
	 * @throws FileNotFoundException if the bundle holds no such path
	 */
	public static URL toUrl(String path, String bundleId) throws IOException {
		URL url = FileLocator.find(Platform.getBundle(bundleId), new Path(path), null);
		if (url == null) {
			throw new FileNotFoundException(path);
		}
		return FileLocator.toFileURL(url);
	}

	/**
	 * Creates a new, empty folder under the system's temporary folder, its name starting with the
	 * given name.
	 */
	public static File getTempDirectory(String name) throws IOException {
		// The folder is not removed on exit; delete it with delete(File).
		return Files.createTempDirectory(name).toFile();
	}

	/**
	 * Copies a file, or a folder with everything in it, replacing files that exist already.
	 */
	public static void copy(File source, File target) throws IOException {
		if (source.isDirectory()) {
			// An existing target folder is merged into, and files not in the source stay.
			target.mkdirs();
			for (File child : source.listFiles()) {
				copy(child, new File(target, child.getName()));
			}
		} else {
			target.getParentFile().mkdirs();
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delete(File file) {
		// Null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// The result is ignored, so a folder whose content could not all be deleted stays.
		file.delete();
	}

	/**
	 * Extracts every entry of a zip (or jar, rar) archive into the folder.
	 */
	public static void unzip(File archive, File folder) throws IOException {
		// The archive is closed when done, also on failure.
		try (ZipFile zipFile = new ZipFile(archive)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are made here too, since an archive need not list folder
					// entries before their files.
					target.getParentFile().mkdirs();
					try (InputStream in = zipFile.getInputStream(entry)) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
