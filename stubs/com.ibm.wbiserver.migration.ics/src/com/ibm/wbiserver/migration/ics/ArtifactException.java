// Stand-in for the migration engine (not the real one): artifacts that failed to convert.
package com.ibm.wbiserver.migration.ics;

/**
 * Thrown at the end of a run that went on past artifacts it could not convert.
 */
public class ArtifactException extends Exception {
	private static final long serialVersionUID = 1L;

	public ArtifactException(String message) {
		super(message);
	}
}
