// Stand-in for the migration engine (not the real one): one library proposed by the library splitter.
package com.ibm.wbiserver.migration.ics.libsplitter;

import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.util.List;

/**
 * A library: a connected group of library artifacts, with an id that stays the same for the same
 * artifacts and a name the user may change.
 */
public class Lib {
	private final String id;
	private String name;
	private final List<DependArtifact> artifacts;

	public Lib(String id, String name, List<DependArtifact> artifacts) {
		this.id = id;
		this.name = name;
		this.artifacts = artifacts;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The artifacts of the library, sorted by type and name. */
	public List<DependArtifact> getArtifacts() {
		return artifacts;
	}
}
