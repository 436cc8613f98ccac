// Stand-in for the migration engine (not the real one): it copies the repository's artifacts into
// module and library folders instead of converting them.
package com.ibm.wbiserver.migration.ics;

import com.ibm.wbiserver.migration.ics.adapter.AdapterManager;
import com.ibm.wbiserver.migration.ics.exceptions.MigrationException;
import com.ibm.wbiserver.migration.ics.libsplitter.Lib;
import com.ibm.wbiserver.migration.ics.libsplitter.LibSplitter;
import com.ibm.wbiserver.migration.ics.logging.Logger;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;
import com.ibm.wbiserver.migration.ics.utils.DirectoryManager;
import com.ibm.wbiserver.migration.ics.utils.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Migrates the repository jar named by {@link Parameters#getInputJar()} into a fresh temporary
 * folder (see {@link #getDirMgr()}): the library artifacts (business objects, maps, relationships)
 * into the library folder, or one folder per library when the library is split, and each
 * collaboration and connector into its own module folder named after it. With selective migration
 * only the artifacts of the migration set are taken. Each artifact's XML is checked and copied
 * under its jar path.
 */
public class ReposMigrator {
	private static final String CLASS = ReposMigrator.class.getName();

	private DirectoryManager dirMgr;
	private LibSplitter libSplitter;
	private Logger log;
	private final List<String> failed = new ArrayList<String>();

	public DirectoryManager getDirMgr() {
		return dirMgr;
	}

	/** The libraries of the run when the library is split, else null. */
	public LibSplitter getLibSplitter() {
		return libSplitter;
	}

	/**
	 * Runs the migration.
	 * 
	 * @throws MigrationException when the run stops at a failure
	 * @throws ArtifactException naming the artifacts that failed when the run went on past them
	 */
	public void migrate() throws Exception {
		Parameters params = Parameters.INSTANCE;
		EnvironmentManager env = EnvironmentManager.INSTANCE;
		log = Logger.INSTANCE;
		failed.clear();
		dirMgr = new DirectoryManager(Files.createTempDirectory("icsmigration").toFile(), params.getLibraryPath()); //$NON-NLS-1$
		File modulesDir = new File(dirMgr.getModulesDirURI().toFileString());
		modulesDir.mkdirs();
		log.logp(Level.INFO, CLASS, "migrate", "reposMigrator.start", //$NON-NLS-1$ //$NON-NLS-2$
				new Object[] { params.getInputJar(), dirMgr.getTempDirectoryURI().toFileString() });
		if (!env.isInitialized()) {
			env.init(params.getInputJar());
		}
		List<DependArtifact> modules = env.getSelected(EnvironmentManager.MODULE_TYPES);
		Map<File, List<DependArtifact>> libraries = new LinkedHashMap<File, List<DependArtifact>>();
		if (params.isSplitLib()) {
			if (env.getLibSplitter() == null) {
				env.initLibSplitter();
			}
			libSplitter = env.getLibSplitter();
			for (Lib lib : libSplitter.getLibMap().values()) {
				libraries.put(new File(dirMgr.getSplittedLibDir(lib.getId()).toFileString()), lib.getArtifacts());
			}
		} else {
			libraries.put(new File(dirMgr.getLibraryDirURI().toFileString()), env.getSelected(EnvironmentManager.LIBRARY_TYPES));
		}
		Set<DependArtifact> libSet = new HashSet<DependArtifact>();
		for (List<DependArtifact> artifacts : libraries.values()) {
			libSet.addAll(artifacts);
		}

		log.beginTask("reposMigrator.begin", new Object[] { params.getInputJar() }, libSet.size() + modules.size()); //$NON-NLS-1$
		try (ZipFile jar = new ZipFile(params.getInputJar())) {
			for (Map.Entry<File, List<DependArtifact>> library : libraries.entrySet()) {
				library.getKey().mkdirs();
				log.logp(Level.INFO, CLASS, "migrate", "reposMigrator.library", //$NON-NLS-1$ //$NON-NLS-2$
						new Object[] { library.getKey().getName(), library.getValue().size() });
				for (DependArtifact artifact : library.getValue()) {
					copy(jar, artifact, library.getKey(), libSet);
				}
			}
			for (DependArtifact module : modules) {
				File moduleDir = new File(modulesDir, module.getName());
				if (copy(jar, module, moduleDir, libSet)) {
					log.logp(Level.INFO, CLASS, "migrate", "reposMigrator.module", //$NON-NLS-1$ //$NON-NLS-2$
							new Object[] { module.getType(), module.getName() });
					if ("Connector".equals(module.getType()) //$NON-NLS-1$
							&& AdapterManager.INSTANCE.writeOptions(module.getName(), moduleDir)) {
						log.logp(Level.INFO, CLASS, "migrate", "reposMigrator.adapter", new Object[] { module.getName() }); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} finally {
			log.done();
		}
		if (!failed.isEmpty()) {
			throw new ArtifactException(NLSUtil.getString("reposMigrator.failed_artifacts", //$NON-NLS-1$
					new Object[] { failed.size(), String.join(", ", failed) })); //$NON-NLS-1$
		}
		log.logp(Level.INFO, CLASS, "migrate", "reposMigrator.done", //$NON-NLS-1$ //$NON-NLS-2$
				new Object[] { modules.size(), libSet.size(), libraries.size() });
	}

	/**
	 * Checks the artifact (its library dependencies are migrated too, its XML parses) and copies it
	 * under its jar path into the folder; returns false when it failed and the run goes on.
	 */
	private boolean copy(ZipFile jar, DependArtifact artifact, File dir, Set<DependArtifact> libSet) throws Exception {
		if (log.isCanceled()) {
			throw new MigrationException("reposMigrator.canceled", null); //$NON-NLS-1$
		}
		log.subTask("reposMigrator.artifact", new Object[] { artifact.getType(), artifact.getName() }); //$NON-NLS-1$
		for (DependArtifact dep : artifact.getDependencies()) {
			if (EnvironmentManager.LIBRARY_TYPES.contains(dep.getType()) && !libSet.contains(dep)) {
				Object[] parms = new Object[] { artifact.toString(), dep.toString() };
				if (Parameters.INSTANCE.isHaltOnMissingContent()) {
					throw new MigrationException("reposMigrator.missing_content", parms); //$NON-NLS-1$
				}
				log.logp(Level.WARNING, CLASS, "copy", "reposMigrator.missing_content", parms); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		byte[] content;
		try (InputStream in = jar.getInputStream(jar.getEntry(artifact.getEntryName()))) {
			content = in.readAllBytes();
		}
		log.worked(1);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // fatal errors are thrown, not printed
			builder.parse(new ByteArrayInputStream(content));
		} catch (SAXException ex) {
			Object[] parms = new Object[] { artifact.getEntryName(), ex.getMessage() };
			if (Parameters.INSTANCE.isHaltOnFirstFailure()) {
				throw new MigrationException("reposMigrator.parse_failed", parms, ex); //$NON-NLS-1$
			}
			log.logp(Level.WARNING, CLASS, "copy", "reposMigrator.parse_failed", parms); //$NON-NLS-1$ //$NON-NLS-2$
			failed.add(artifact.getEntryName());
			return false;
		}
		File target = new File(dir, artifact.getEntryName());
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), content);
		return true;
	}
}
