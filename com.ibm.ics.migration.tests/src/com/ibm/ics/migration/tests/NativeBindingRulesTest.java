/*
 * Tests the native binding's data handler choice on a TextFile connector. A fresh binding starts
 * on the default handler, and setting any one of the three flags clears the other two. The test
 * then checks when the binding's details panel refuses to save: the custom choice needs listed
 * jars that still exist, while default and skeleton need none. Last, it checks that the choice and
 * the jar list survive toElement and load, except jars deleted in between.
 */
package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ics.migration.UndefinedDataHandlerException;
import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.NativeBinding;
import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.ui.NativeBindingDetailsComposite;
import com.ibm.ics.migration.ui.NullBindingDetailsComposite;
import com.ibm.ics.migration.util.XML;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The native binding's one-of-three data handler choice (default / skeleton / custom), what its
 * details panel demands on save, and how the choice and the custom jars are saved and loaded.
 */
public class NativeBindingRulesTest {

	/** The Native binding (index 1) of a connector scored as TextFile. */
	private static NativeBinding textFileNative(String name) throws Exception {
		// The connector is built from the name plus the property pairs EventDir=/in and
		// FileExtension=txt.
		Connector connector = ConnectorTypeRulesTest.connector(name, "EventDir", "/in", "FileExtension", "txt");
		return (NativeBinding) connector.getConnectorType().getBindingOptions().get(1);
	}

	/**
	 * The three flags are compared as one list, so a failure shows all three values together.
	 */
	private static void assertChoice(NativeBinding b, boolean useDefault, boolean skeleton, boolean custom) {
		assertEquals(List.of(useDefault, skeleton, custom),
				List.of(b.useDefaultDataHandler(), b.createSkeletonDataHandler(), b.useCustomDataHandler()));
	}

	@Test
	public void choosingOneDataHandlerClearsTheOtherTwo() throws Exception {
		NativeBinding b = textFileNative("FileIn");
		// A new binding starts with the default data handler chosen.
		assertChoice(b, true, false, false);
		b.setCreateSkeletonDataHandler(true);
		assertChoice(b, false, true, false);
		b.setUseCustomDataHandler(true);
		assertChoice(b, false, false, true);
		b.setUseDefaultDataHandler(true);
		assertChoice(b, true, false, false);
		// clearing a choice clears only that one
		b.setUseDefaultDataHandler(false);
		assertChoice(b, false, false, false);
	}

	@Test
	public void detailsPanelRequiresExistingJarsOnlyForCustom() throws Exception {
		// The panels are SWT widgets and need a parent Shell on the default Display; the finally
		// block disposes it.
		Shell shell = new Shell(Display.getDefault());
		// The temp file exists on disk, so it counts as an existing jar until the test deletes it.
		File jar = File.createTempFile("handler", ".jar");
		try {
			// The anonymous page does nothing itself; the panels only need a page to be built
			// with.
			ImportWizardPage page = new ImportWizardPage("p", null) {
				public String getHelpContextId() {
					return null;
				}

				public void save() {
				}

				public void load() {
				}

				public void createControl(Composite parent) {
				}
			};
			// a database connector's native binding allows the default data handler only: nothing to choose
			Connector db = ConnectorTypeRulesTest.connector("DbOut", "DatabaseURL", "jdbc:x", "JDBCDriverClass", "D");
			assertInstanceOf(NullBindingDetailsComposite.class,
					db.getConnectorType().getBindingOptions().get(1).newBindingDetailsComposite(shell, SWT.NONE, page));

			NativeBinding b = textFileNative("FileIn");
			BindingDetailsComposite panel = b.newBindingDetailsComposite(shell, SWT.NONE, page);
			assertInstanceOf(NativeBindingDetailsComposite.class, panel);
			// With the default choice, save returns true and nothing needs the message buffer.
			assertTrue(panel.save(new StringBuffer()));

			b.setUseCustomDataHandler(true);
			// load() reads the binding's current choice back into the panel before each save
			// check.
			panel.load();
			StringBuffer message = new StringBuffer();
			// Custom with an empty jar list fails, and the message carries the
			// UndefinedDataHandlerException text for this connector.
			assertFalse(panel.save(message));
			assertTrue(message.toString().contains(
					new UndefinedDataHandlerException(b.getConnectorType().getConnector()).getMessage()), message.toString());
			// A failed save leaves the binding on the custom choice.
			assertTrue(b.useCustomDataHandler());

			b.setCreateSkeletonDataHandler(true);
			panel.load();
			// The skeleton choice saves without any jars.
			assertTrue(panel.save(new StringBuffer()));

			b.setUseCustomDataHandler(true);
			b.setDataHandlerJars(new ArrayList<File>(List.of(jar)));
			panel.load();
			assertTrue(panel.save(new StringBuffer()));
			// After saving, the binding holds the jar in absolute form.
			assertEquals(List.of(jar.getAbsoluteFile()), b.getDataHandlerJars());

			// a listed jar that has gone blocks the custom choice
			jar.delete();
			// No load() runs first, so the same panel saves again after only the file has gone.
			assertFalse(panel.save(new StringBuffer()));
		} finally {
			// Deleting again covers an assertion that failed before the earlier delete;
			// File.delete on a missing file just returns false.
			jar.delete();
			shell.dispose();
		}
	}

	@Test
	public void customChoiceAndExistingJarsSurviveSaveAndLoad() throws Exception {
		File kept = File.createTempFile("kept", ".jar");
		// Two jars are used so the test can tell a dropped jar from a kept one.
		File gone = File.createTempFile("gone", ".jar");
		try {
			NativeBinding b = textFileNative("FileIn");
			b.setUseCustomDataHandler(true);
			b.setDataHandlerJars(new ArrayList<File>(Arrays.asList(kept, gone)));
			Element saved = b.toElement(XML.newDocument());
			// The jar is deleted after toElement, so the saved element still lists it.
			gone.delete();

			// A second binding of the same kind is used, so every checked value comes only from
			// load(saved).
			NativeBinding loaded = textFileNative("FileIn");
			loaded.load(saved);
			assertChoice(loaded, false, false, true);
			// Only the jar that still exists comes back, in absolute form.
			assertEquals(List.of(kept.getAbsoluteFile()), loaded.getDataHandlerJars());
		} finally {
			kept.delete();
			gone.delete();
		}
	}
}
