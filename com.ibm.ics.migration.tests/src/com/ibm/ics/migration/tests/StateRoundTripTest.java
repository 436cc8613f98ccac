/*
 * Tests that MigrationContext.saveState and load make a round trip keyed to the repository jar.
 * The test builds a small jar with one schema and two connectors, and sets a non-default value for
 * every piece of state: module name, templates, bindings, conversion options, selective picks and
 * a library. It saves that state, then loads it into a new context and checks each value. After
 * that it rewrites the jar and checks that load returns false and the defaults come back. The
 * @AfterEach method removes the state files, both temp files and the selective flag of the shared
 * Parameters singleton.
 */
package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ics.migration.LibraryItemData;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.model.ConnectorType;
import com.ibm.ics.migration.model.ConversionOption.Option;
import com.ibm.ics.migration.model.ConversionOptions;
import com.ibm.ics.migration.model.JCABinding;
import com.ibm.ics.migration.model.NativeBinding;
import com.ibm.wbiserver.migration.ics.Parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The state file round trip: what MigrationContext.saveState writes under the workspace's
 * .migration folder comes back through load() for the same repository jar, and only for it.
 */
public class StateRoundTripTest {

	/**
	 * These are set inside the test and read by deleteFiles, so they must be assigned before
	 * anything there can fail.
	 */
	private File jar;
	private File template;

	/**
	 * Writes a business object schema from boText and the FileIn and DbOut connector definitions;
	 * changing boText changes the jar's contents.
	 */
	private static void writeJar(File jar, String boText) throws Exception {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("BusinessObject/Customer.xsd"));
			out.write(boText.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new JarEntry("Connector/FileIn.xml"));
			out.write(ConnectorTypeRulesTest.connectorXml("FileIn", "EventDir", "/data/in", "ArchiveDir", "/data/archive"));
			out.putNextEntry(new JarEntry("Connector/DbOut.xml"));
			out.write(ConnectorTypeRulesTest.connectorXml("DbOut", "DatabaseURL", "jdbc:derby:orders", "JDBCDriverClass", "D"));
		}
	}

	@AfterEach
	public void deleteFiles() {
		// Only state files whose names start with this jar's name are removed; listFiles returns
		// null when the .migration folder does not exist.
		File[] states = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".migration").toFile().listFiles();
		for (File state : states == null ? new File[0] : states) {
			if (state.getName().startsWith(jar.getName())) {
				state.delete();
			}
		}
		jar.delete();
		template.delete();
		// Resets the selective flag on the shared Parameters singleton, so the value set by the
		// test does not leak into other tests.
		Parameters.INSTANCE.setSelectiveMigration(false);
	}

	@Test
	public void stateComesBackForTheSameJarOnly() throws Exception {
		// Temp names are unique for each run, so the state files of different runs do not collide.
		jar = File.createTempFile("state-repo", ".jar");
		template = File.createTempFile("template", ".xml");
		writeJar(jar, "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"/>");

		MigrationContext saved = new MigrationContext();
		saved.setRepository(jar);
		saved.setSharedArtifactModuleName("SharedStuff");
		saved.setAssemblyEditorTemplates(new ArrayList<File>(List.of(template)));
		ConnectorType fileIn = saved.getConnectors().get("FileIn").getConnectorType();
		// FileIn gets binding 1 (native) with the skeleton handler, and DbOut gets binding 0 (JCA)
		// with import off; each differs from the defaults checked at the end.
		fileIn.setSelectedBindingIndex(1);
		((NativeBinding) fileIn.getSelectedBinding()).setCreateSkeletonDataHandler(true);
		ConnectorType dbOut = saved.getConnectors().get("DbOut").getConnectorType();
		dbOut.setSelectedBindingIndex(0);
		((JCABinding) dbOut.getSelectedBinding()).setImportConnector(false);
		ConversionOptions options = saved.getConversionOptions();
		// TRUE and FALSE are mixed, so options swapped on save or load would show as a mismatch.
		options.getWarnInCaseOfParsingErrors().setValue(Option.TRUE);
		options.getStopOnFirstFailure().setValue(Option.FALSE);
		options.getEnableEventSequencing().setValue(Option.TRUE);
		options.getStopOnMissingContent().setValue(Option.FALSE);
		options.getEnableKeepSimple().setValue(Option.FALSE);
		options.getEnableSplitLib().setValue(Option.TRUE);
		saved.setEnableSelectiveMigration(true);
		saved.setFullRecursive(false);
		saved.setSelectedCollabs(new String[] { "CustomerSync" });
		saved.setSelectedConnectors(new String[] { "FileIn" });
		saved.setSelectedBOs(new String[] { "Customer", "Address" });
		saved.setSelectedMaps(new String[] { "CustomerMap" });
		saved.setSelectedRelationships(new String[] { "CustomerId" });
		LibraryItemData library = new LibraryItemData();
		library.setLibraryHashCode("lib1");
		library.setLibraryName("CustomerLib");
		library.addSelectedBO("Customer");
		saved.addLibrary(library);
		saved.saveState();

		MigrationContext loaded = new MigrationContext();
		// A new File for the same path means the match rests on the path, not on the same File
		// object.
		loaded.setRepository(new File(jar.getPath()));
		// load returns true when it finds saved state for this repository.
		assertTrue(loaded.load());
		assertEquals("SharedStuff", loaded.getSharedArtifactModuleName());
		assertEquals(List.of(template), loaded.getAssemblyEditorTemplates());
		fileIn = loaded.getConnectors().get("FileIn").getConnectorType();
		assertEquals(1, fileIn.getSelectedBindingIndex());
		assertTrue(((NativeBinding) fileIn.getSelectedBinding()).createSkeletonDataHandler());
		assertFalse(((NativeBinding) fileIn.getSelectedBinding()).useDefaultDataHandler());
		dbOut = loaded.getConnectors().get("DbOut").getConnectorType();
		assertEquals(0, dbOut.getSelectedBindingIndex());
		assertFalse(((JCABinding) dbOut.getSelectedBinding()).importConnector());
		options = loaded.getConversionOptions();
		// The expected order follows values(): warn, stop on failure, sequencing, stop on missing
		// content, keep simple, split library.
		assertEquals(List.of(Option.TRUE, Option.FALSE, Option.TRUE, Option.FALSE, Option.FALSE, Option.TRUE), values(options));
		assertTrue(loaded.isEnableSelectiveMigration());
		assertFalse(loaded.isFullRecursive());
		assertArrayEquals(new String[] { "CustomerSync" }, loaded.getSelectedCollabs());
		assertArrayEquals(new String[] { "FileIn" }, loaded.getSelectedConnectors());
		assertArrayEquals(new String[] { "Customer", "Address" }, loaded.getSelectedBOs());
		assertArrayEquals(new String[] { "CustomerMap" }, loaded.getSelectedMaps());
		assertArrayEquals(new String[] { "CustomerId" }, loaded.getSelectedRelationships());
		assertEquals("CustomerLib", loaded.getLibraryItem("lib1").getLibraryName());
		assertEquals(List.of("Customer"), loaded.getLibraryItem("lib1").getSelectedBOList());

		// a re-written jar is another repository: no state, defaults back
		writeJar(jar, "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element name=\"c\"/></xsd:schema>");
		// Moving the modification time 5 seconds ahead makes the rewritten jar differ in time as
		// well as content, even where the file system stores coarse timestamps.
		jar.setLastModified(jar.lastModified() + 5000);
		loaded.setRepository(new File(jar.getPath()));
		// With no matching state, load returns false and the rest of the test checks the default
		// values.
		assertFalse(loaded.load());
		assertEquals("", loaded.getSharedArtifactModuleName());
		assertTrue(loaded.getAssemblyEditorTemplates().isEmpty());
		assertEquals(List.of(Option.NULL, Option.NULL, Option.NULL, Option.NULL, Option.NULL, Option.NULL), values(loaded.getConversionOptions()));
		assertEquals(0, loaded.getSelectedCollabs().length + loaded.getSelectedBOs().length);
		// FileIn falls back to binding index 0, not the saved index 1.
		assertEquals(0, loaded.getConnectors().get("FileIn").getConnectorType().getSelectedBindingIndex());
	}

	/**
	 * Reads the six option values in a fixed order, so one list comparison checks them all.
	 */
	private static List<Option> values(ConversionOptions o) {
		return List.of(o.getWarnInCaseOfParsingErrors().getValue(), o.getStopOnFirstFailure().getValue(),
				o.getEnableEventSequencing().getValue(), o.getStopOnMissingContent().getValue(),
				o.getEnableKeepSimple().getValue(), o.getEnableSplitLib().getValue());
	}
}
