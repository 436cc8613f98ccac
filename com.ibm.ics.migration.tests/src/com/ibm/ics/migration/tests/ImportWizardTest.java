/*
 * Drives the import wizard end to end through its real widgets, opening it from the workbench
 * import wizard registry and feeding it a repository jar that each test writes to a fresh
 * temporary directory. The static helpers find widgets by depth-first walk, press buttons and type
 * text by sending SWT events directly, and call flush after each action so that listeners and page
 * changes settle before the next assertion. Tests must call open() before any page helper, because
 * the wizard and dialog fields are set there and replaced on every later open. Result dialogs are
 * handled by onShell, which has to be registered before the action that opens them. tearDown
 * removes all workspace projects and the files in the workspace's .migration folder, so that one
 * test's projects and saved wizard state cannot prefill another's pages.
 */
package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.ui.ArtifactsSelectionPage;
import com.ibm.ics.migration.ui.ConnectorConfigurationPage;
import com.ibm.ics.migration.ui.ConnectorDetailsComposite;
import com.ibm.ics.migration.ui.ConversionOptionsPage;
import com.ibm.ics.migration.ui.CurrentSelectiveSummaryPage;
import com.ibm.ics.migration.ui.FinalSelectiveSummaryPage;
import com.ibm.ics.migration.ui.ImportWizard;
import com.ibm.ics.migration.ui.ModifySelectedArtifactsPage;
import com.ibm.ics.migration.ui.MultiFileSelector;
import com.ibm.ics.migration.ui.NamingLibrariesPage;
import com.ibm.ics.migration.ui.RepositorySelectionPage;
import com.ibm.ics.migration.ui.SelectiveComposite;
import com.ibm.ics.migration.ui.SummaryPage;

/**
 * The wizard is opened from the workbench's import wizard registry, as File &gt;
 * Import does, and driven through its widgets on a repository jar written by the test.
 */
public class ImportWizardTest {

	/**
	 * The namespace URIs bound to the cw and tns prefixes in the connector documents built by
	 * connector(); they are the same URIs ConnectorTypeRulesTest uses.
	 */
	static final String CW = "http://www.ibm.com/websphere/valredor/2002/ComponentSchemas";
	static final String TNS = "http://www.ibm.com/websphere/valredor/2002/HierarchicalProperties";

	/** The wizard dialog with its buttons pressed from the test. */
	static class Dialog extends WizardDialog {
		Dialog(Shell shell, ImportWizard wizard) {
			super(shell, wizard);
		}

		/**
		 * Asserts that Next is enabled before pressing it, so a page that blocks the flow fails
		 * here with the page's name instead of the test going on from the wrong page.
		 */
		void next() {
			assertTrue(getButton(IDialogConstants.NEXT_ID).isEnabled(), "Next enabled on " + getCurrentPage().getName());
			nextPressed();
			flush();
		}

		/**
		 * Like next(), but for Finish; when a modal result dialog opens, finishPressed returns
		 * only once that dialog is closed, which is why finish() registers its onShell handler
		 * first.
		 */
		void finish() {
			assertTrue(getButton(IDialogConstants.FINISH_ID).isEnabled(), "Finish enabled");
			finishPressed();
			flush();
		}

		/**
		 * Reads the button state without pressing it, which is how tests check that a page blocks
		 * the flow.
		 */
		boolean canGoOn() {
			return getButton(IDialogConstants.NEXT_ID).isEnabled();
		}

		IWizardPage page() {
			return getCurrentPage();
		}
	}

	/**
	 * Each test gets its own temporary directory; jar is the default repository written into it
	 * and may be replaced by a test.
	 */
	File dir;
	File jar;
	/**
	 * Set by open(); a test that opens the wizard twice overwrites both fields, and tearDown
	 * closes only the last dialog.
	 */
	ImportWizard wizard;
	Dialog dialog;

	@BeforeEach
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("repo").toFile();
		// An empty broken entry name means the jar holds only the valid artifacts.
		jar = writeRepository(new File(dir, "sample.jar"), "");
	}

	@AfterEach
	public void tearDown() throws Exception {
		// dialog is null when a test never opened the wizard, and its shell is null after Finish
		// or close, so each case is checked before closing.
		if (dialog != null && dialog.getShell() != null && !dialog.getShell().isDisposed())
			dialog.close();
		// Deleting with content and force removes the projects created by Finish, so names such as
		// Shared do not already exist in the next test.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			project.delete(true, true, null);
		// The .migration folder under the workspace root is cleared file by file; the re-open
		// parts of the tests show that the wizard restores state from a saved earlier run, and
		// this keeps it from leaking between tests.
		File state = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".migration").toFile();
		for (File file : state.exists() ? state.listFiles() : new File[0])
			file.delete();
	}

	/** A repository jar: business objects in two groups, a map, a relationship, two collaborations and two connectors of two types. */
	static File writeRepository(File file, String brokenEntry) throws Exception {
		// A LinkedHashMap writes the jar entries in insertion order, with any broken entry last.
		Map<String, String> files = new java.util.LinkedHashMap<String, String>();
		// Customer refers to Address and Order to OrderLine; the selective and split tests rely on
		// these two dependency groups.
		files.put("BusinessObject/Customer.xsd", "<schema><element type=\"Address\"/></schema>");
		files.put("BusinessObject/Address.xsd", "<schema/>");
		files.put("BusinessObject/Order.xsd", "<schema><element type=\"OrderLine\"/></schema>");
		files.put("BusinessObject/OrderLine.xsd", "<schema/>");
		files.put("NativeMap/CustomerMap.xml", "<map><source>Customer</source></map>");
		files.put("Relationship/CustomerId.xml", "<relationship><participant>Customer</participant></relationship>");
		// CustomerSync uses Customer through connector FileIn and the map CustomerMap, while
		// OrderFlow uses Order through DbOut, so each collaboration ties to one group and one
		// connector.
		files.put("Collaboration/CustomerSync.xml", "<collaboration><port bo=\"Customer\" connector=\"FileIn\"/><map>CustomerMap</map></collaboration>");
		files.put("Collaboration/OrderFlow.xml", "<collaboration><port bo=\"Order\" connector=\"DbOut\"/></collaboration>");
		// These property sets are the ones ConnectorTypeRulesTest scores as TextFile and Database.
		files.put("Connector/FileIn.xml", connector("FileIn", "Customer", "EventDir", "/in", "ArchiveDir", "/done", "FileExtension", "txt"));
		files.put("Connector/DbOut.xml", connector("DbOut", "Order", "DatabaseURL", "jdbc:derby://localhost/orders", "JDBCDriverClass", "Driver", "EventTableName", "EVENTS"));
		// The broken entry's content is an unclosed element, so it is not well-formed XML.
		if (brokenEntry.length() > 0)
			files.put(brokenEntry, "<broken>");
		// try-with-resources closes the jar, which finishes the last entry and writes the jar's
		// directory.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				out.putNextEntry(new JarEntry(entry.getKey()));
				out.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/**
	 * Properties alternate name and value; uses becomes a uses element after the properties naming
	 * the business object the connector works with.
	 */
	static String connector(String name, String uses, String... properties) {
		StringBuilder props = new StringBuilder();
		for (int i = 0; i < properties.length; i += 2)
			props.append("<tns:property><tns:name>" + properties[i] + "</tns:name><tns:value>" + properties[i + 1] + "</tns:value></tns:property>");
		return "<cw:connector xmlns:cw=\"" + CW + "\" xmlns:tns=\"" + TNS + "\"><cw:header><cw:name>" + name
				+ "</cw:name><cw:version>1</cw:version></cw:header><tns:properties>" + props + "</tns:properties><uses>" + uses + "</uses></cw:connector>";
	}

	// ---- driving the widgets ----

	/** Runs the pending events; one that throws fails the test, where the workbench would only report it. */
	static void flush() {
		// getCurrent is non-null only on the UI thread, so flush must be called from there.
		Display display = Display.getCurrent();
		Consumer<RuntimeException> handler = display.getRuntimeExceptionHandler();
		// The workbench handler would only report a listener's exception; rethrowing it makes
		// readAndDispatch throw into the calling test.
		display.setRuntimeExceptionHandler(e -> {
			throw e;
		});
		try {
			// Dispatches until readAndDispatch reports an empty queue, without sleeping, so only
			// events already pending run.
			while (display.readAndDispatch()) {
			}
		} finally {
			// Restoring in finally keeps the rethrowing handler from outliving the flush even when
			// an event fails.
			display.setRuntimeExceptionHandler(handler);
		}
	}

	/**
	 * Pre-order depth-first walk that includes the root itself, so callers taking get(0) get the
	 * first match in widget tree order.
	 */
	static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Matches on the exact button text; the first such button in tree order wins.
	 */
	static Button button(Control root, String text) {
		for (Button button : find(root, Button.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** A radio button's click also deselects its chosen sibling, which hears of it after the new choice, as on some platforms. */
	static void click(Button button) {
		// Example: radios A and B, A selected, click B: A is set false and remembered, B is set
		// true and notified, and only then is A notified.
		List<Button> deselected = new ArrayList<Button>();
		if ((button.getStyle() & SWT.RADIO) != 0)
			for (Control sibling : button.getParent().getChildren())
				if (sibling != button && sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0 && ((Button) sibling).getSelection()) {
					((Button) sibling).setSelection(false);
					deselected.add((Button) sibling);
				}
		if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0)
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		// The event carries no data, so listeners have to read the widget's state, which was set
		// just above.
		button.notifyListeners(SWT.Selection, new Event());
		for (Button sibling : deselected)
			sibling.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	/**
	 * Anything other than a Text is cast to Combo; the text is set and a KeyUp event is sent so
	 * listeners on key release also run.
	 */
	static void type(Control field, String text) {
		if (field instanceof Text)
			((Text) field).setText(text);
		else
			((Combo) field).setText(text);
		field.notifyListeners(SWT.KeyUp, new Event());
		flush();
	}

	/** Runs the action on the first open shell that matches, such as a modal dialog opened next. */
	static void onShell(Predicate<Shell> which, Consumer<Shell> action) {
		// The timer runs on the UI thread every 100 ms and keeps rescheduling itself until a
		// visible matching shell exists, so it also fires inside a modal dialog's own event loop.
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible() && which.test(shell)) {
						// The action runs once, and the timer is not rescheduled after it.
						action.accept(shell);
						return;
					}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Joins the contents of every Text in tree order, one per line, so consecutive texts can be
	 * checked with a newline between them.
	 */
	static String texts(Control root) {
		StringBuilder all = new StringBuilder();
		for (Text text : find(root, Text.class))
			all.append(text.getText()).append('\n');
		return all.toString();
	}

	/**
	 * Asserting the page class first makes a test on the wrong page fail here rather than on a
	 * missing widget.
	 */
	Control control(Class<?> pageClass) {
		assertInstanceOf(pageClass, dialog.page());
		return dialog.page().getControl();
	}

	void open() throws Exception {
		// Looked up by its id in the import wizard registry, the same path File > Import takes.
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getImportWizardRegistry()
				.findWizard("com.ibm.ics.migration.ui.ImportWizard");
		assertNotNull(descriptor, "contributed to org.eclipse.ui.importWizards");
		wizard = (ImportWizard) descriptor.createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new Dialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Non-blocking open returns at once so the test can drive the dialog; flush then lets the
		// first page finish its setup events.
		dialog.setBlockOnOpen(false);
		dialog.open();
		flush();
	}

	/** Fills the repository page and returns its control. */
	Control repositoryPage(String path, String module, boolean selective) {
		// Relies on tree order: the first Text is the repository path and the first Combo the
		// module name.
		Control page = control(RepositorySelectionPage.class);
		type(find(page, Text.class).get(0), path);
		type(find(page, Combo.class).get(0), module);
		if (selective)
			click(button(page, Messages.SelectiveMigrationCheckbox_Label));
		return page;
	}

	/** Chooses the binding of a connector on the connector page, returning its details composite. */
	ConnectorDetailsComposite binding(String connector, String binding) {
		for (ConnectorDetailsComposite details : find(control(ConnectorConfigurationPage.class), ConnectorDetailsComposite.class))
			if (details.getConnector().getName().equals(connector)) {
				Combo combo = find(details, Combo.class).get(0);
				// Programmatic select sends no SWT event, so the Selection event is sent by hand
				// for the page to react.
				combo.select(Arrays.asList(combo.getItems()).indexOf(binding));
				combo.notifyListeners(SWT.Selection, new Event());
				flush();
				return details;
			}
		throw new AssertionError("no connector " + connector);
	}

	/** Chooses every conversion option: the given radio index (0 = first choice) for each of the six. */
	void options(int... choices) {
		// Radios are taken in tree order and paired: option i's choices are at 2i and 2i+1.
		// Example: options(1, 0, 0, 0, 0, 0) clicks radios 1, 2, 4, 6, 8 and 10; fewer than six
		// values leave the later options unchosen.
		Control page = control(ConversionOptionsPage.class);
		List<Button> radios = new ArrayList<Button>();
		for (Button button : find(page, Button.class))
			if ((button.getStyle() & SWT.RADIO) != 0)
				radios.add(button);
		assertEquals(12, radios.size(), "six options of two choices");
		for (int i = 0; i < choices.length; i++)
			click(radios.get(2 * i + choices[i]));
	}

	/** Presses Finish on the summary page and returns the text of the result dialog, then its log as "message @ time" lines. */
	String finish() {
		// A one-element array lets the lambda hand its text back, since captured locals must be
		// effectively final.
		String[] result = new String[1];
		// Registered before Finish so its timer fires while the result dialog runs; closing the
		// shell lets finishPressed return. If no dialog with this title appears, finish() returns
		// null.
		onShell(shell -> Messages.ResultDialog_Title.equals(shell.getText()), shell -> {
			StringBuilder text = new StringBuilder(texts(shell));
			for (Table log : find(shell, Table.class))
				for (TableItem item : log.getItems())
					text.append(item.getText(0)).append(" @ ").append(item.getText(1)).append('\n');
			result[0] = text.toString();
			shell.close();
		});
		// Finish is pressed only from the summary page.
		assertInstanceOf(SummaryPage.class, dialog.page());
		dialog.finish();
		return result[0];
	}

	IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	/**
	 * Names of the projects listed in the project description's references.
	 */
	static List<String> references(IProject project) throws Exception {
		List<String> names = new ArrayList<String>();
		for (IProject reference : project.getDescription().getReferencedProjects())
			names.add(reference.getName());
		return names;
	}

	// ---- the tests ----

	@Test
	public void wizardOpensFromImportWizardsWithEveryPageOfTheFlow() throws Exception {
		open();
		assertEquals(Messages.WizardWindowTitle, dialog.getShell().getText());
		assertInstanceOf(RepositorySelectionPage.class, dialog.page());
		// The wizard holds nine pages even though a given run skips some of them, such as the
		// selective and library naming pages.
		assertEquals(9, wizard.getPageCount());
		assertFalse(dialog.canGoOn(), "nothing entered yet");
	}

	@Test
	public void repositoryPageReportsMistakesAndOffersSharedModules() throws Exception {
		// A project with the shared artifact module nature exists before the wizard opens, so the
		// module combo must offer it.
		IProject existing = project("ExistingShared");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("ExistingShared");
		description.setNatureIds(new String[] { "com.ibm.wbit.project.sharedartifactmodulenature" });
		existing.create(description, null);
		existing.open(null);
		// A jar with one empty docs entry and no artifact folders, which the page must reject by
		// name.
		File notRepository = new File(dir, "plain.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(notRepository))) {
			out.putNextEntry(new JarEntry("docs/readme.txt"));
		}
		open();
		RepositorySelectionPage page = (RepositorySelectionPage) dialog.page();
		assertTrue(Arrays.asList(find(page.getControl(), Combo.class).get(0).getItems()).contains("ExistingShared"));

		// Each attempt fills both fields again; the error message changes with the mistake in the
		// path or module name.
		repositoryPage(new File(dir, "missing.jar").getPath(), "Shared", false);
		assertNotNull(page.getErrorMessage());
		repositoryPage(notRepository.getPath(), "Shared", false);
		assertTrue(page.getErrorMessage().contains(notRepository.getName()));
		repositoryPage(jar.getPath(), "Sha/red", false);
		assertTrue(page.getErrorMessage().contains("/"));
		// An empty name only has to block completion; no error message is asserted for it.
		repositoryPage(jar.getPath(), "", false);
		assertFalse(page.isPageComplete(), "an empty module name blocks Next");
		repositoryPage(jar.getPath(), "Shared", false);
		assertNull(page.getErrorMessage());
		assertTrue(dialog.canGoOn());
	}

	@Test
	public void connectorPageListsConnectorsWithTheirTypesAndMarksIncompleteOnes() throws Exception {
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		Control page = control(ConnectorConfigurationPage.class);
		Table table = find(page, Table.class).get(0);
		assertEquals(2, table.getItemCount());
		// binding returns the connector's details composite, whose connector carries the type
		// scored from its properties.
		assertEquals("TextFile", binding("FileIn", "JCA").getConnector().getConnectorType().getName());
		assertEquals("Database", binding("DbOut", "JCA").getConnector().getConnectorType().getName());
		assertTrue(dialog.canGoOn());

		// a custom data handler without jars is incomplete
		ConnectorDetailsComposite fileIn = binding("FileIn", "Native");
		click(button(fileIn, Messages.UseCustomDataHandler_Radio));
		assertFalse(dialog.page().isPageComplete());
		assertNotNull(dialog.page().getErrorMessage());
		assertFalse(dialog.canGoOn());
		click(button(fileIn, Messages.UseDefaultDataHandler_Radio));
		assertTrue(dialog.canGoOn());
	}

	@Test
	public void optionsPageBlocksNextUntilEveryOptionIsChosen() throws Exception {
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		dialog.next();
		Control page = control(ConversionOptionsPage.class);
		List<Button> radios = new ArrayList<Button>();
		for (Button button : find(page, Button.class))
			if ((button.getStyle() & SWT.RADIO) != 0)
				radios.add(button);
		// Picks the first choice of options one to five in turn; after each, Next stays disabled
		// because a later option is still open.
		for (int i = 0; i < 5; i++) {
			click(radios.get(2 * i));
			assertFalse(dialog.canGoOn(), "option " + (i + 2) + " still unchosen");
		}
		click(radios.get(11)); // split the library, then not after all
		click(radios.get(10));
		assertTrue(dialog.canGoOn());
		dialog.next();
		assertInstanceOf(SummaryPage.class, dialog.page(), "no library naming without split");
	}

	@Test
	public void finishCreatesProjectsWithReferencesAndBindingsAndTheStateComesBack() throws Exception {
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		binding("FileIn", "Native");
		binding("DbOut", "JCA");
		dialog.next();
		// The first option gets its second choice and the other five their first.
		options(1, 0, 0, 0, 0, 0);
		dialog.next();
		String summary = texts(control(SummaryPage.class));
		assertTrue(summary.contains("Shared") && summary.contains("TextFile") && summary.contains("Database"), summary);

		// One second of slack keeps a log entry made right at Finish from falling before start
		// once its time is cut to milliseconds.
		LocalDateTime start = LocalDateTime.now().minusSeconds(1);
		String result = finish();
		assertTrue(result.contains(Messages.ResultDialog_MigrationSucceeded), result);
		// closing the result dialog lets the workbench's background jobs run again
		for (long end = System.currentTimeMillis() + 5000; Job.getJobManager().isSuspended() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertFalse(Job.getJobManager().isSuspended());
		// the log shows when each entry was made, on the 24-hour clock with milliseconds
		Matcher time = Pattern.compile(" @ (.*)").matcher(result);
		assertTrue(time.find(), result);
		do {
			// The parse throws, failing the test, if a logged time does not follow this exact
			// pattern.
			LocalDateTime logged = LocalDateTime.parse(time.group(1), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
			assertFalse(logged.isBefore(start) || logged.isAfter(LocalDateTime.now()), time.group(1));
		} while (time.find());
		IProject shared = project("Shared");
		assertTrue(shared.hasNature("com.ibm.wbit.project.sharedartifactmodulenature"));
		assertTrue(shared.getFile("BusinessObject/Customer.xsd").exists());
		assertTrue(shared.getFile("NativeMap/CustomerMap.xml").exists());
		// Every collaboration and connector module must reference the shared module.
		for (String module : new String[] { "CustomerSync", "OrderFlow", "FileIn", "DbOut" })
			assertTrue(references(project(module)).contains("Shared"), module);
		// the native binding put the default data handler jar on the build path
		String classpath = new String(Files.readAllBytes(project("FileIn").getFile(".classpath").getLocation().toFile().toPath()));
		assertTrue(classpath.contains("DataHandlers.jar"), classpath);
		// the JCA binding wrote its .con file and imported the connector project
		assertTrue(project("DbOut").members().length > 0);
		boolean conFile = false;
		// At least one member of DbOut must have the con extension.
		for (IResource member : project("DbOut").members())
			conFile |= "con".equals(member.getFileExtension());
		assertTrue(conFile);
		assertTrue(references(project("DbOut")).contains("DatabaseAdapter"));
		assertTrue(project("DatabaseAdapter").exists());

		// picking the same jar again loads the saved state into the pages
		assertNull(dialog.getShell(), "Finish closed the wizard");
		// A new wizard and dialog replace the closed ones; the next lines check that the module
		// name and FileIn's binding come back after only the path is typed.
		open();
		Control page = control(RepositorySelectionPage.class);
		type(find(page, Text.class).get(0), jar.getPath());
		assertEquals("Shared", find(page, Combo.class).get(0).getText());
		dialog.next();
		for (ConnectorDetailsComposite details : find(control(ConnectorConfigurationPage.class), ConnectorDetailsComposite.class))
			if (details.getConnector().getName().equals("FileIn"))
				assertEquals("Native", find(details, Combo.class).get(0).getText());
	}

	@Test
	public void aBrokenArtifactFailsTheMigrationOrIsReportedWhenTheRunGoesOn() throws Exception {
		// A second jar in the same directory, with a business object that is not well-formed,
		// replaces the default one.
		jar = writeRepository(new File(dir, "broken.jar"), "BusinessObject/Broken.xsd");
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		dialog.next();
		options(0, 0, 1, 0, 0, 0); // stop at the first error other than missing content
		dialog.next();
		String result = finish();
		assertTrue(result.contains(Messages.ResultDialog_MigrationFailed), result);

		// going on past the broken artifact: the rest is migrated and the run reports its errors
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		dialog.next();
		options(0, 0, 0, 0, 0, 0);
		dialog.next();
		result = finish();
		assertTrue(result.contains(Messages.ResultDialog_MigrationSucceededWithErrors), result);
		assertTrue(result.contains("Broken.xsd"), result);
		for (String module : new String[] { "CustomerSync", "OrderFlow", "FileIn", "DbOut" })
			assertTrue(references(project(module)).contains("Shared"), module);
		assertTrue(project("Shared").getFile("BusinessObject/Customer.xsd").exists());
		// The broken artifact is not copied into the shared module while the others are.
		assertFalse(project("Shared").getFile("BusinessObject/Broken.xsd").exists());
	}

	@Test
	public void aConversionThatFailsBeforeItStartsReportsItsOwnError() throws Exception {
		// A template file is added through the repository page's file selector, whose addFile
		// returns true when it accepts the file.
		File template = new File(dir, "Flow.template");
		Files.write(template.toPath(), "<template/>".getBytes(StandardCharsets.UTF_8));
		open();
		Control page = control(RepositorySelectionPage.class);
		assertTrue(find(page, MultiFileSelector.class).get(0).addFile(template));
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		dialog.next();
		options(0, 0, 0, 0, 0, 0);
		dialog.next();
		// the template is gone by the time Finish copies it
		assertTrue(template.delete());
		String result = finish();
		// texts() puts a newline between Text widgets, so the failure message and the exception's
		// class name appear in consecutive texts.
		assertTrue(result.contains(Messages.ResultDialog_MigrationFailed + "\n" + NoSuchFileException.class.getName()), result);
		assertTrue(result.contains(template.getName()), result);
	}

	@Test
	public void selectiveMigrationMigratesOnlyThePicksAndWhatTheyNeed() throws Exception {
		open();
		// Checking selective migration puts the artifact selection pages after the repository
		// page.
		repositoryPage(jar.getPath(), "Shared", true);
		dialog.next();
		Control page = control(ArtifactsSelectionPage.class);
		assertFalse(dialog.canGoOn(), "nothing picked");
		SelectiveComposite collaborations = find(page, SelectiveComposite.class).get(0);
		org.eclipse.swt.widgets.List available = find(collaborations, org.eclipse.swt.widgets.List.class).get(0);
		// The first list of the collaboration composite holds the available artifacts; Add moves
		// the selected one to the picks.
		available.setSelection(available.indexOf("CustomerSync"));
		click(button(collaborations, Messages.SelectiveComposite_Button_Add));
		dialog.next();
		assertInstanceOf(CurrentSelectiveSummaryPage.class, dialog.page());
		dialog.next();

		// add a supporting business object in the dialog of the modify page
		onShell(shell -> shell != dialog.getShell() && !find(shell, SelectiveComposite.class).isEmpty(), shell -> {
			SelectiveComposite businessObjects = find(shell, SelectiveComposite.class).get(0);
			org.eclipse.swt.widgets.List source = find(businessObjects, org.eclipse.swt.widgets.List.class).get(0);
			source.setSelection(source.indexOf("OrderLine"));
			click(button(businessObjects, Messages.SelectiveComposite_Button_Add));
			click(button(shell, IDialogConstants.OK_LABEL));
		});
		click(button(control(ModifySelectedArtifactsPage.class), Messages.ModifySelectedArtifactsPage_Button));
		dialog.next();
		assertInstanceOf(FinalSelectiveSummaryPage.class, dialog.page());
		dialog.next();
		Table connectors = find(control(ConnectorConfigurationPage.class), Table.class).get(0);
		// Only FileIn remains because OrderFlow, the collaboration using DbOut, was not picked.
		assertEquals(1, connectors.getItemCount(), "only the connector the collaboration uses");
		assertEquals("FileIn", connectors.getItem(0).getText());
		dialog.next();
		options(0, 0, 0, 0, 0, 0);
		dialog.next();
		assertTrue(finish().contains(Messages.ResultDialog_MigrationSucceeded));

		assertTrue(project("CustomerSync").exists() && project("FileIn").exists());
		assertFalse(project("OrderFlow").exists() || project("DbOut").exists());
		IProject shared = project("Shared");
		// Address comes in as a dependency of Customer, OrderLine from the modify dialog, while
		// Order stays out.
		assertTrue(shared.getFile("BusinessObject/Address.xsd").exists(), "a dependency of the pick");
		assertTrue(shared.getFile("BusinessObject/OrderLine.xsd").exists(), "added on the modify page");
		assertFalse(shared.getFile("BusinessObject/Order.xsd").exists());

		// the same jar again: the selection comes back from the saved state
		open();
		type(find(control(RepositorySelectionPage.class), Text.class).get(0), jar.getPath());
		dialog.next();
		List<org.eclipse.swt.widgets.List> picks = find(find(control(ArtifactsSelectionPage.class), SelectiveComposite.class).get(0), org.eclipse.swt.widgets.List.class);
		// The second list of the composite holds the picks, restored from the saved state.
		assertEquals(Arrays.asList("CustomerSync"), Arrays.asList(picks.get(1).getItems()));
	}

	@Test
	public void splitSharedLibraryCreatesOneSharedModuleForEachNamedLibrary() throws Exception {
		open();
		repositoryPage(jar.getPath(), "Shared", false);
		dialog.next();
		dialog.next();
		// The sixth option's second choice splits the shared library and brings in the naming
		// page.
		options(0, 0, 0, 0, 0, 1);
		dialog.next();
		Control page = control(NamingLibrariesPage.class);
		List<Text> names = find(page, Text.class);
		// One text per library, from the Customer and Order dependency groups.
		assertEquals(2, names.size(), "the customer and the order library");
		// A slash is not allowed in a library name, so the page blocks Next and reports an error.
		type(names.get(0), "Bad/Name");
		assertFalse(dialog.canGoOn());
		assertNotNull(dialog.page().getErrorMessage());
		type(names.get(0), "LibraryA");
		type(names.get(1), "LibraryB");
		assertTrue(dialog.canGoOn());
		dialog.next();
		assertTrue(finish().contains(Messages.ResultDialog_MigrationSucceeded));

		// Which text named which library is not fixed, so the libraries are told apart by where
		// Customer.xsd landed.
		IProject customers = project("LibraryA").getFile("BusinessObject/Customer.xsd").exists() ? project("LibraryA") : project("LibraryB");
		IProject orders = customers == project("LibraryA") ? project("LibraryB") : project("LibraryA");
		assertTrue(customers.getFile("BusinessObject/Address.xsd").exists());
		assertTrue(orders.getFile("BusinessObject/OrderLine.xsd").exists());
		assertFalse(orders.getFile("BusinessObject/Customer.xsd").exists());
		// Each collaboration references only the library holding its own business objects.
		assertEquals(Arrays.asList(customers.getName()), references(project("CustomerSync")));
		assertEquals(Arrays.asList(orders.getName()), references(project("OrderFlow")));

		// the same jar again: the names come back from the saved state
		open();
		type(find(control(RepositorySelectionPage.class), Text.class).get(0), jar.getPath());
		// Three presses reach the naming page; next() asserts Next is enabled, so the restored
		// options must already be complete.
		dialog.next();
		dialog.next();
		dialog.next();
		List<String> restored = new ArrayList<String>();
		for (Text name : find(control(NamingLibrariesPage.class), Text.class))
			restored.add(name.getText());
		assertTrue(restored.containsAll(Arrays.asList("LibraryA", "LibraryB")), restored.toString());
	}

	/**
	 * Counts the threads of class java.util.TimerThread, the thread that runs a java.util.Timer.
	 */
	static List<Thread> timerThreads() {
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().equals("java.util.TimerThread"))
				timers.add(thread);
		return timers;
	}

	@Test
	public void toolTipShowsOnFocusAndLeavesNothingBehindWhenTheWizardCloses() throws Exception {
		// Opening and closing once first puts any timer thread started on first use into the
		// baseline count.
		open();
		dialog.close();
		int timers = timerThreads().size();
		open();
		Control field = find(control(RepositorySelectionPage.class), Text.class).get(0);
		// FocusIn is sent directly; the loop then flushes and waits up to five seconds for a
		// visible child shell of the dialog.
		field.notifyListeners(SWT.FocusIn, new Event());
		long end = System.currentTimeMillis() + 5000;
		boolean shown = false;
		while (!shown && System.currentTimeMillis() < end) {
			flush();
			for (Shell shell : dialog.getShell().getShells())
				shown |= shell.isVisible();
			Thread.sleep(50);
		}
		assertTrue(shown, "a tool tip shell is shown");

		// the hide asked for by the focus loss runs after the wizard has closed
		field.notifyListeners(SWT.FocusOut, new Event());
		dialog.close();
		flush();
		// the tool tips' delays share a thread that does not keep the program running
		assertEquals(timers, timerThreads().size());
		// Each remaining timer thread must be a daemon.
		for (Thread timer : timerThreads())
			assertTrue(timer.isDaemon(), timer.getName());
	}
}
