// Stand-in for the migration engine (not the real one): a failure of the conversion.
package com.ibm.wbiserver.migration.ics.exceptions;

import com.ibm.wbiserver.migration.ics.utils.NLSUtil;

/**
 * A conversion failure. The message is a key of the engine's message bundle and
 * {@link #getParameters()} its parameters; {@link #getLocalizedMessage()} gives the text.
 */
public class MigrationException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Object[] parameters;

	public MigrationException(String key, Object[] parameters) {
		this(key, parameters, null);
	}

	public MigrationException(String key, Object[] parameters, Throwable cause) {
		super(key, cause);
		this.parameters = parameters;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public String getLocalizedMessage() {
		return NLSUtil.getString(getMessage(), parameters);
	}
}
