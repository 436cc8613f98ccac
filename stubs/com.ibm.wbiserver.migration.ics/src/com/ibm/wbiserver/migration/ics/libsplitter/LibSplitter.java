// Stand-in for the migration engine (not the real one): splits the library artifacts into libraries.
package com.ibm.wbiserver.migration.ics.libsplitter;

import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups library artifacts into libraries: two artifacts are in the same library when one depends
 * on the other or when one module (collaboration or connector) uses both.
 */
public class LibSplitter {
	private final Map<String, Lib> libMap = new LinkedHashMap<String, Lib>();
	private final Map<String, String> moduleLibIds = new HashMap<String, String>();

	/**
	 * @param libArtifacts the library artifacts to group
	 * @param modules the collaborations and connectors, whose dependencies join groups
	 */
	public LibSplitter(Collection<DependArtifact> libArtifacts, Collection<DependArtifact> modules) {
		Map<DependArtifact, DependArtifact> parent = new HashMap<DependArtifact, DependArtifact>();
		for (DependArtifact artifact : libArtifacts) {
			parent.put(artifact, artifact);
		}
		for (DependArtifact artifact : libArtifacts) {
			for (DependArtifact dep : artifact.getDependencies()) {
				union(parent, artifact, dep);
			}
		}
		for (DependArtifact module : modules) {
			DependArtifact first = null;
			for (DependArtifact dep : module.getDependencies()) {
				if (parent.containsKey(dep)) {
					if (first == null) {
						first = dep;
					}
					union(parent, first, dep);
				}
			}
		}
		Comparator<DependArtifact> order = Comparator.comparing(DependArtifact::getType).thenComparing(DependArtifact::getName);
		Map<DependArtifact, List<DependArtifact>> groups = new HashMap<DependArtifact, List<DependArtifact>>();
		for (DependArtifact artifact : libArtifacts) {
			groups.computeIfAbsent(find(parent, artifact), k -> new ArrayList<DependArtifact>()).add(artifact);
		}
		Map<String, List<DependArtifact>> sorted = new TreeMap<String, List<DependArtifact>>();
		for (List<DependArtifact> group : groups.values()) {
			group.sort(order);
			sorted.put(group.toString(), group);
		}
		Map<DependArtifact, String> libIds = new HashMap<DependArtifact, String>();
		for (Map.Entry<String, List<DependArtifact>> group : sorted.entrySet()) {
			String id = Integer.toHexString(group.getKey().hashCode());
			libMap.put(id, new Lib(id, "Library" + libMap.size(), group.getValue())); //$NON-NLS-1$
			for (DependArtifact artifact : group.getValue()) {
				libIds.put(artifact, id);
			}
		}
		for (DependArtifact module : modules) {
			for (DependArtifact dep : module.getDependencies()) {
				if (libIds.containsKey(dep)) {
					moduleLibIds.put(module.getName(), libIds.get(dep));
					break;
				}
			}
		}
	}

	private static DependArtifact find(Map<DependArtifact, DependArtifact> parent, DependArtifact a) {
		while (parent.get(a) != a) {
			a = parent.get(a);
		}
		return a;
	}

	private static void union(Map<DependArtifact, DependArtifact> parent, DependArtifact a, DependArtifact b) {
		if (parent.containsKey(b)) {
			parent.put(find(parent, a), find(parent, b));
		}
	}

	/** The libraries, keyed by id. */
	public Map<String, Lib> getLibMap() {
		return libMap;
	}

	/**
	 * The id of the library holding the dependencies of the module converted into the given folder
	 * (named after the collaboration or connector), else the id of the first library.
	 */
	public String getLibIdForModule(File moduleDir) {
		String id = moduleLibIds.get(moduleDir.getName());
		return id != null || libMap.isEmpty() ? id : libMap.keySet().iterator().next();
	}
}
