package com.ibm.ics.migration.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;

/**
 * Reads the entries of a jar file.
 */
public class JarResources {

	private String jarPath;

	public JarResources(String jarPath) {
		this.jarPath = jarPath;
	}

	/**
	 * Returns the content of the named entry, for example "Connector/Orders.xml".
	 */
	public byte[] getResource(String entryName) throws IOException {
		// The jar is opened and closed on every call, so nothing stays open between calls.
		try (JarFile jarFile = new JarFile(jarPath);
				InputStream in = jarFile.getInputStream(jarFile.getEntry(entryName))) {
			return in.readAllBytes();
		}
	}
}
