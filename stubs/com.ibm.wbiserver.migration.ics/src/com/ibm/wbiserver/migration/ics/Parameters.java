// Stand-in for the migration engine (not the real one): the conversion parameters.
package com.ibm.wbiserver.migration.ics;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The parameters of a conversion run, set by the plug-in before {@link ReposMigrator#migrate()}.
 */
public class Parameters {
	public static final Parameters INSTANCE = new Parameters();

	private static final String PARAM_WARN_ON_JAVA_FAILURE = "PARAM_WARN_ON_JAVA_FAILURE"; //$NON-NLS-1$
	private static final String PARAM_HALT_ON_FIRST_FAILURE = "PARAM_HALT_ON_FIRST_FAILURE"; //$NON-NLS-1$
	private static final String PARAM_ENABLE_EVENT_SEQUENCING = "PARAM_ENABLE_EVENT_SEQUENCING"; //$NON-NLS-1$
	private static final String PARAM_HALT_ON_MISSING_CONTENT = "PARAM_HALT_ON_MISSING_CONTENT"; //$NON-NLS-1$
	private static final String PARAM_ENABLE_KEEP_SIMPLE = "PARAM_ENABLE_KEEP_SIMPLE"; //$NON-NLS-1$
	private static final String PARAM_SPLIT_SHARED_LIB = "PARAM_SPLIT_SHARED_LIB"; //$NON-NLS-1$

	private static final String[] FLAGS = { PARAM_WARN_ON_JAVA_FAILURE, PARAM_HALT_ON_FIRST_FAILURE,
			PARAM_ENABLE_EVENT_SEQUENCING, PARAM_HALT_ON_MISSING_CONTENT, PARAM_ENABLE_KEEP_SIMPLE,
			PARAM_SPLIT_SHARED_LIB };

	private final Map<String, Boolean> flags = new HashMap<String, Boolean>();
	private String inputJar;
	private String libraryPath;
	private boolean debug;
	private boolean selectiveMigration;

	protected Parameters() {
	}

	/**
	 * Reads the options passed by the plug-in. Each flag must be "TRUE" or "FALSE"; the valid flags
	 * are taken, and false is returned when any is missing or has another value. The optional
	 * template folder (PARAM_TEMPLATE_DIR) is not used by this stand-in.
	 */
	public boolean loadPluginOptions(Properties p) {
		boolean ok = true;
		for (String key : FLAGS) {
			String value = p.getProperty(key);
			if ("TRUE".equals(value) || "FALSE".equals(value)) { //$NON-NLS-1$ //$NON-NLS-2$
				flags.put(key, Boolean.valueOf("TRUE".equals(value))); //$NON-NLS-1$
			} else {
				ok = false;
			}
		}
		return ok;
	}

	private boolean flag(String key) {
		return Boolean.TRUE.equals(flags.get(key));
	}

	public String getInputJar() {
		return inputJar;
	}

	public void setInputJar(String inputJar) {
		this.inputJar = inputJar;
	}

	public String getLibraryPath() {
		return libraryPath;
	}

	public void setLibraryPath(String libraryPath) {
		this.libraryPath = libraryPath;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isSelectiveMigration() {
		return selectiveMigration;
	}

	public void setSelectiveMigration(boolean selectiveMigration) {
		this.selectiveMigration = selectiveMigration;
	}

	public boolean isSplitLib() {
		return flag(PARAM_SPLIT_SHARED_LIB);
	}

	public boolean isHaltOnFirstFailure() {
		return flag(PARAM_HALT_ON_FIRST_FAILURE);
	}

	public boolean isHaltOnMissingContent() {
		return flag(PARAM_HALT_ON_MISSING_CONTENT);
	}
}
