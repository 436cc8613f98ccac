// Stand-in for the migration engine (not the real one): the binding options of the connectors.
package com.ibm.wbiserver.migration.ics.adapter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Records the binding the user chose for each connector and writes it into the connector's module
 * folder: "adapter.properties" and, when asked, a skeleton data handler source.
 */
public class AdapterManager {
	public static final AdapterManager INSTANCE = new AdapterManager();

	private final Map<String, Properties> options = new HashMap<String, Properties>();

	protected AdapterManager() {
	}

	public void setMigrationOptions(String connName, String bindingId, boolean createSkeleton, String connectorTypeName) {
		Properties p = new Properties();
		p.setProperty("connector", connName); //$NON-NLS-1$
		p.setProperty("bindingId", String.valueOf(bindingId)); //$NON-NLS-1$ (null when the binding has no conversion id)
		p.setProperty("connectorType", String.valueOf(connectorTypeName)); //$NON-NLS-1$
		p.setProperty("createSkeleton", String.valueOf(createSkeleton)); //$NON-NLS-1$
		options.put(connName, p);
	}

	/**
	 * Writes the options recorded for the connector into its module folder; returns false when none
	 * were recorded.
	 */
	public boolean writeOptions(String connName, File moduleDir) throws IOException {
		Properties p = options.get(connName);
		if (p == null) {
			return false;
		}
		try (OutputStream out = Files.newOutputStream(new File(moduleDir, "adapter.properties").toPath())) { //$NON-NLS-1$
			p.store(out, "Binding of connector " + connName); //$NON-NLS-1$
		}
		if (Boolean.parseBoolean(p.getProperty("createSkeleton"))) { //$NON-NLS-1$
			String cls = connName.replaceAll("\\W", "_") + "DataHandler"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String src = "/** Skeleton data handler of connector " + connName + " (connector type " //$NON-NLS-1$ //$NON-NLS-2$
					+ p.getProperty("connectorType") + "): fill in the conversions. */\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "public class " + cls + " {\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "\t/** Builds the business object from the serialized data. */\n" //$NON-NLS-1$
					+ "\tpublic Object getBO(String data) {\n\t\tthrow new UnsupportedOperationException();\n\t}\n\n" //$NON-NLS-1$
					+ "\t/** Serializes the business object. */\n" //$NON-NLS-1$
					+ "\tpublic String getStringFromBO(Object bo) {\n\t\tthrow new UnsupportedOperationException();\n\t}\n}\n"; //$NON-NLS-1$
			Files.write(new File(moduleDir, cls + ".java").toPath(), src.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		return true;
	}
}
