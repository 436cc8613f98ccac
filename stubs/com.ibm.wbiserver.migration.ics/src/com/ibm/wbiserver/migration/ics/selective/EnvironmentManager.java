// Stand-in for the migration engine (not the real one): the artifacts of the repository and their dependencies.
package com.ibm.wbiserver.migration.ics.selective;

import com.ibm.wbiserver.migration.ics.Parameters;
import com.ibm.wbiserver.migration.ics.exceptions.MigrationException;
import com.ibm.wbiserver.migration.ics.libsplitter.LibSplitter;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the artifacts of the repository jar, what each depends on (an artifact depends on every
 * other artifact whose name it names, as a whole word, in its XML), the migration set chosen by
 * the user and the libraries proposed for the library artifacts.
 */
public class EnvironmentManager {
	public static final EnvironmentManager INSTANCE = new EnvironmentManager();

	/** The types whose artifacts go into the library. */
	public static final List<String> LIBRARY_TYPES = Arrays.asList("BusinessObject", "NativeMap", "Relationship"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/** The types whose artifacts become modules. */
	public static final List<String> MODULE_TYPES = Arrays.asList("Collaboration", "Connector"); //$NON-NLS-1$ //$NON-NLS-2$

	/** The namespace of a connector's header, whose name element is the connector's name. */
	private static final String CW_NAMESPACE = "http://www.ibm.com/websphere/valredor/2002/ComponentSchemas"; //$NON-NLS-1$
	private static final Pattern WORD = Pattern.compile("\\w+"); //$NON-NLS-1$

	private final Map<String, List<DependArtifact>> artifacts = new LinkedHashMap<String, List<DependArtifact>>();
	private Set<DependArtifact> migSet;
	private LibSplitter libSplitter;

	protected EnvironmentManager() {
	}

	/**
	 * Reads every artifact of the jar (entries "Folder/Name.ext"; directories and META-INF are
	 * skipped) and finds what each depends on.
	 */
	public void init(String inputJar) throws MigrationException {
		clear();
		Map<DependArtifact, String> texts = new LinkedHashMap<DependArtifact, String>();
		try (ZipFile jar = new ZipFile(inputJar)) {
			for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				String path = entry.getName();
				int slash = path.indexOf('/');
				if (entry.isDirectory() || slash <= 0 || path.startsWith("META-INF/")) { //$NON-NLS-1$
					continue;
				}
				byte[] content;
				try (InputStream in = jar.getInputStream(entry)) {
					content = in.readAllBytes();
				}
				String type = path.substring(0, slash);
				String name = "Connector".equals(type) ? connectorName(content) : null; //$NON-NLS-1$
				if (name == null) {
					String file = path.substring(path.lastIndexOf('/') + 1);
					name = file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file;
				}
				texts.put(new DependArtifact(type, name, path), new String(content, StandardCharsets.UTF_8));
			}
		} catch (IOException ex) {
			throw new MigrationException("environment.read_failed", new Object[] { inputJar, ex.getMessage() }, ex); //$NON-NLS-1$
		}
		for (Map.Entry<DependArtifact, String> entry : texts.entrySet()) {
			String text = entry.getValue();
			Set<String> words = new HashSet<String>();
			for (java.util.regex.Matcher m = WORD.matcher(text); m.find();) {
				words.add(m.group());
			}
			for (DependArtifact other : texts.keySet()) {
				String name = other.getName();
				if (other != entry.getKey() && (WORD.matcher(name).matches() ? words.contains(name)
						: Pattern.compile("(?<!\\w)" + Pattern.quote(name) + "(?!\\w)").matcher(text).find())) { //$NON-NLS-1$ //$NON-NLS-2$
					entry.getKey().getDependencies().add(other);
				}
			}
			List<DependArtifact> list = artifacts.get(entry.getKey().getType());
			if (list == null) {
				artifacts.put(entry.getKey().getType(), list = new ArrayList<DependArtifact>());
			}
			list.add(entry.getKey());
		}
		for (List<DependArtifact> list : artifacts.values()) {
			list.sort(Comparator.comparing(DependArtifact::getName));
		}
	}

	/**
	 * The name in a connector's header (the way the plug-in reads it), or null when there is none or
	 * the XML does not parse.
	 */
	private static String connectorName(byte[] content) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // fatal errors are thrown, not printed
			Document doc = builder.parse(new ByteArrayInputStream(content));
			Element header = (Element) doc.getElementsByTagNameNS(CW_NAMESPACE, "header").item(0); //$NON-NLS-1$
			NodeList names = header == null ? null : header.getElementsByTagNameNS(CW_NAMESPACE, "name"); //$NON-NLS-1$
			return names == null || names.getLength() == 0 ? null : names.item(0).getTextContent();
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean isInitialized() {
		return !artifacts.isEmpty();
	}

	/** The artifacts of the given type (jar folder name), sorted by name. */
	public List<DependArtifact> getArtifacts(String type) {
		List<DependArtifact> list = artifacts.get(type);
		return list == null ? Collections.<DependArtifact>emptyList() : Collections.unmodifiableList(list);
	}

	/**
	 * The roots and what they depend on: every level when fullRecursive, else the direct
	 * dependencies only.
	 */
	public Set<DependArtifact> getDependencies(Collection<DependArtifact> roots, boolean fullRecursive) {
		Set<DependArtifact> result = new LinkedHashSet<DependArtifact>(roots);
		List<DependArtifact> todo = new ArrayList<DependArtifact>(roots);
		for (int i = 0; i < todo.size(); i++) {
			for (DependArtifact dep : todo.get(i).getDependencies()) {
				if (result.add(dep) && fullRecursive) {
					todo.add(dep);
				}
			}
		}
		return result;
	}

	/** Sets the artifacts chosen for selective migration. */
	@SuppressWarnings("unchecked")
	public void setMigSet(Set migSet) {
		this.migSet = migSet;
	}

	/** The artifacts of the given types: those in the migration set when selective migration is on. */
	public List<DependArtifact> getSelected(List<String> types) {
		List<DependArtifact> result = new ArrayList<DependArtifact>();
		for (String type : types) {
			for (DependArtifact artifact : getArtifacts(type)) {
				if (!Parameters.INSTANCE.isSelectiveMigration() || migSet == null || migSet.contains(artifact)) {
					result.add(artifact);
				}
			}
		}
		return result;
	}

	/** Forgets the artifacts, the migration set and the libraries. */
	public void clear() {
		artifacts.clear();
		migSet = null;
		libSplitter = null;
	}

	/** Groups the library artifacts (the selected ones when selective) into libraries. */
	public void initLibSplitter() throws MigrationException {
		if (!isInitialized()) {
			init(Parameters.INSTANCE.getInputJar());
		}
		libSplitter = new LibSplitter(getSelected(LIBRARY_TYPES), getSelected(MODULE_TYPES));
	}

	public LibSplitter getLibSplitter() {
		return libSplitter;
	}
}
