// Stand-in for the migration engine (not the real one): an artifact of the repository jar.
package com.ibm.wbiserver.migration.ics.selective.models;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An artifact of the repository: its type (the jar folder), its name and the artifacts it depends
 * on. Two artifacts are equal when type and name are.
 */
public class DependArtifact {
	private final String type;
	private final String name;
	private final String entryName;
	private final Set<DependArtifact> dependencies = new LinkedHashSet<DependArtifact>();

	public DependArtifact(String type, String name, String entryName) {
		this.type = type;
		this.name = name;
		this.entryName = entryName;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The path of the artifact in the jar, e.g. "BusinessObject/Customer.xsd". */
	public String getEntryName() {
		return entryName;
	}

	/** The artifacts this one names in its XML. */
	public Set<DependArtifact> getDependencies() {
		return dependencies;
	}

	public boolean equals(Object o) {
		return o instanceof DependArtifact && type.equals(((DependArtifact) o).type)
				&& name.equals(((DependArtifact) o).name);
	}

	public int hashCode() {
		return type.hashCode() * 31 + name.hashCode();
	}

	public String toString() {
		return type + '/' + name;
	}
}
