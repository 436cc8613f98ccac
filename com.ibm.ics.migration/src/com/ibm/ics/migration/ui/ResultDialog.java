package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Logger;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.Log;
import com.ibm.ics.migration.util.XML;

import java.io.IOException;

import javax.swing.text.html.HTML;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A dialog to display the results of the final migration/synchronization step 
 */
public class ResultDialog extends Dialog {

	public static final String COPYRIGHT = "\ufffd Copyright Sample Vendor 2008, 2010.";

	/** Constant for the path to the INFO icon images */
	public static final String INFO_IMAGE_PATH = "/img/info.gif";
	
	/** Constant for the path to the SUCCESS icon images */
	public static final String SUCCESS_IMAGE_PATH = "/img/success.gif";
	
	/** Constant for the path to the WARNING icon images */
	public static final String WARNING_IMAGE_PATH = "/img/warning.gif";
	
	/** Constant for the path to the FAIL icon images */
	public static final String FAIL_IMAGE_PATH = "/img/fail.gif";
	
	/** Enumeration of possible results for the migration/synchronizaton process */
	public enum Result {SUCCESS, WARNING, FAIL};
	
	/** CSS classes used in this dialog */
	public static class CSS_CLASS {
		public static final String ERROR = "error";
	}

	// UI components
	private Shell shell;
	private Button buildOnCloseCheckBox;
	
	// Other fields
	private Exception failureCause;
	private ImportWizard importWizard;
	private Result result;
	private Logger logger;

	/**
	 * Constructor. 
	 * Creates a SUCCESS result dialog
	 * @param importWizard the current wizard instance
	 * @param logger the current logger instance
	 */
	public ResultDialog(ImportWizard importWizard, Logger logger) {
		// Delegates with a null failure cause, so this dialog must never take the FAIL path, which
		// calls toString() on the cause.
		this(importWizard, null, Result.SUCCESS, logger);
	}
	
	/**
	 * Constructor
	 * @param importWizard the current wizard instance
	 * @param failureCause the cause of a failed migration
	 * @param result the result to display
	 * @param logger the current logger instance
	 */
	public ResultDialog(ImportWizard importWizard, Exception failureCause, Result result, Logger logger) {
		// The dialog is application modal, resizable and maximizable; its parent is the wizard's
		// shell, so the wizard must already have one.
		super(importWizard.getShell(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.MAX | SWT.RESIZE);
		this.importWizard = importWizard;
		this.failureCause = failureCause;
		this.result = result;
		this.logger = logger;
		setText(Messages.ResultDialog_Title);
	}

	/**
	 * Opens the dialog
	 */
	public void open() {
		// The shell is created only here, so getShell() returns null until open() runs and
		// anything that needs the display must run after this line.
		shell = new Shell(getParent(), getStyle());
		shell.setLayout(new GridLayout());
		shell.setText(getText());
		try {
			// A missing icon is logged and the dialog still opens without a window image.
			shell.setImage(ImageRegistry.getImage(INFO_IMAGE_PATH, getShell().getDisplay()));
		} catch (IOException e) {
			Log.write(e);
		}

		// Contents must be built before computeSize so the preferred size takes the browser, log
		// view and toolbox into account.
		createContents(shell);
		
		// Set the size
		Point point = shell.computeSize(500, 400);
		shell.setSize(point);

		// Center the dialog on the parent shell
		int x = getParent().getLocation().x + (getParent().getSize().x - shell.getSize().x) / 2;
		int y = getParent().getLocation().y + (getParent().getSize().y - shell.getSize().y) / 2;
		shell.setLocation(x, y);

		// Dispatch loop
		shell.open();
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed; closing triggers the dispose listener,
		// which starts the finalize thread.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Returns the shell 
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * Returns the failure cause
	 */
	public Exception getFailureCause() {
		return failureCause;
	}
	
	/**
	 * Returns the result
	 */
	public Result getResult() {
		return result;
	}
	
	/**
	 * Returns the wizard
	 */
	public ImportWizard getImportWizard() {
		return importWizard;
	}
	
	/**
	 * Thread initiated to resume the migration process - restoring its background jobs and 
	 * cleaning the workspace if requested
	 */
	private class FinalizeMigrationProcess extends Thread {
		private boolean buildOnClose;

		public FinalizeMigrationProcess(boolean buildOnClose) {
			this.buildOnClose = buildOnClose;
		}

		/**
		 * Runs on a separate thread so resuming jobs and cleaning the workspace do not block the
		 * UI thread after the dialog closes.
		 */
		public void run() {
			// Resumes the job manager; the workspace clean only runs when the build on close box
			// was selected.
			Job.getJobManager().resume();
			if (buildOnClose) {
				Environment.cleanWorkspace(new NullProgressMonitor());
			}
		}
	}

	/**
	 * Creates the dialog contents
	 * @param parent the parent shell
	 */
	private void createContents(Shell parent) {
		
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));	
		Control resultComposite = null;
		try {			
			// An SWTException or SWTError here means no browser is available and the plain text control is
			// used instead; any other exception is only logged and leaves the upper part of the
			// sash without result content.
			resultComposite = new Browser(sashForm, SWT.BORDER);
			fillBrowser((Browser) resultComposite);
		} catch (SWTException | SWTError e) {
			Log.write(e);
			// The fallback Text takes the browser's place in the sash form, above the log view.
			resultComposite = new Text(sashForm, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
			resultComposite.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
			fillText((Text) resultComposite);
		} catch (Exception e) {
			Log.write(e);
		}
		// -- Log view
		new LogView(sashForm, SWT.NONE, logger);
		// The two weights assume exactly two children in the sash: the result area takes 30% and
		// the log view 70%.
		sashForm.setWeights(new int[] { 30, 70 });
		
		//  -- Toolbox 
		createToolBoxComposite(parent);
	}
	
	/**
	 * Creates the toolbox composite
	 */
	public Composite createToolBoxComposite(Composite parent) {
		Composite toolBox = new Composite(parent, SWT.NONE);
		toolBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		toolBox.setLayout(gridLayout);

		// Check box
		buildOnCloseCheckBox = new Button(toolBox, SWT.CHECK);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		gridData.horizontalSpan = 1;
		buildOnCloseCheckBox.setLayoutData(gridData);
		buildOnCloseCheckBox.setText(Messages.BuildOnClose_CheckBox);
		// Build on close defaults to on, so closing without touching the box cleans the workspace.
		buildOnCloseCheckBox.setSelection(true);
		
		// Separator 
		Label separator = new Label(toolBox, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		// The toolbox grid has one column, so this span of 2 is wider than the layout.
		gridData2.horizontalSpan = 2;
		separator.setLayoutData(gridData2);

		// Close button
		Button cancelButton = new Button(toolBox, SWT.NONE);
		cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		cancelButton.setText(Messages.ResultDialog_Close);
		cancelButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closing the shell disposes it, which fires the dispose listener below and ends
				// the dispatch loop in open().
				getShell().close();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}});
		// The flag is read while the shell is being disposed; the checkbox is still readable at
		// that point, so the user's last choice is used.
		getShell().addDisposeListener(new DisposeListener(){
			@Override
			public void widgetDisposed(DisposeEvent e) {
				new FinalizeMigrationProcess(buildOnClose()).start();				
			}});
		return toolBox;
	}
	
	/**
	 * Returns if the build will be done on close
	 * @return true if the build on close check box is selected
	 */
	public boolean buildOnClose() {
		return buildOnCloseCheckBox.getSelection();
	}

	/** 
	 * Fills the browser with HTML contents
	 * @param browser the browser component to fill
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void fillBrowser(Browser browser) throws IOException, ParserConfigurationException {
		// Format an HTML string based on the result Document
		browser.setText(XML.toHtmlString(getResultDocument()));
	}

	/**
	 * Returns the HTML document describing the result
	 */
	public Document getResultDocument() throws ParserConfigurationException, IOException {
		Document htmlDoc = XML.newDocument();
		// -- HTML --------------------------------------------------------------------------------
		Element htmlElement = htmlDoc.createElement(HTML.Tag.HTML.toString());
		htmlDoc.appendChild(htmlElement);
		// ---- HEAD ----------------------------------------------------------------------------
		Element headElement = htmlDoc.createElement(HTML.Tag.HEAD.toString());
		htmlElement.appendChild(headElement);
		// ------ Style ------------------------------------------------------------------------
		Element styleElement = getStyleElement(htmlDoc);
		headElement.appendChild(styleElement);
		// ---- BODY ----------------------------------------------------------------------------
		Element bodyElement = htmlDoc.createElement(HTML.Tag.BODY.toString());
		htmlElement.appendChild(bodyElement);
		// ------ Image ------------------------------------------------------------------------
		Element imgElement = htmlDoc.createElement(HTML.Tag.IMG.toString());
		bodyElement.appendChild(imgElement);
		// ------ Paragraph --------------------------------------------------------------------
		Element paragraphElement = htmlDoc.createElement(HTML.Tag.P.toString());
		bodyElement.appendChild(paragraphElement);
		if (getResult() == Result.SUCCESS) {
			// Image sources are absolute file paths from ImageRegistry, so the HTML does not
			// depend on a base URL; this needs the shell to exist, which holds only after open().
			imgElement.setAttribute(HTML.Attribute.SRC.toString(), ImageRegistry.getImageFile(SUCCESS_IMAGE_PATH, getShell().getDisplay()).getAbsolutePath());
			paragraphElement.setTextContent(Messages.ResultDialog_MigrationSucceeded + " " + Messages.ResultDialog_ViewLog);
		}
		else if (getResult() == Result.WARNING) {
			imgElement.setAttribute(HTML.Attribute.SRC.toString(), ImageRegistry.getImageFile(WARNING_IMAGE_PATH, getShell().getDisplay()).getAbsolutePath());
			paragraphElement.setTextContent(Messages.ResultDialog_MigrationSucceededWithErrors + " " + Messages.ResultDialog_ViewLog);
		}
		else if (getResult() == Result.FAIL) {
			imgElement.setAttribute(HTML.Attribute.SRC.toString(), ImageRegistry.getImageFile(FAIL_IMAGE_PATH, getShell().getDisplay()).getAbsolutePath());
			paragraphElement.setTextContent(Messages.ResultDialog_MigrationFailed);
			Element errorDiv = htmlDoc.createElement(HTML.Tag.DIV.toString());
			bodyElement.appendChild(errorDiv);
			// The error class ties this div to the red style defined in getStyleElement.
			errorDiv.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ERROR);
			// On FAIL the failure cause must be non-null or this throws.
			errorDiv.setTextContent(getFailureCause().toString());
			bodyElement.appendChild(htmlDoc.createElement(HTML.Tag.BR.toString()));
			Element div2 = htmlDoc.createElement(HTML.Tag.DIV.toString());
			bodyElement.appendChild(div2);
			div2.setTextContent(Messages.ResultDialog_ViewLog);
		}
		return htmlDoc;
	}

	/**
	 * Returns the style element to include in the header.
	 * Contains css classes that will be used to format the detail of the task
	 */
	private Element getStyleElement(Document htmlDoc) {

		// Style
		Element styleElement = htmlDoc.createElement(HTML.Tag.STYLE.toString());
		// Define css styles
		String css = "div {font-size:10; font-family:Arial; font-weight:normal; color:black;}";
		css += "\np {font-size:10; font-family:Arial; font-weight:normal; color:black;}";
		css += "\nimg {float:left; margin:0 10 10 0; }";
		// The selector is built from the same constant set on the error div, so renaming the class
		// keeps both in step.
		css += "\n." + CSS_CLASS.ERROR + " {color:red; margin-left:5; }";
		css += "\nul {margin:0 0 0 0; list-style-type:none; }";
		css += "\nli.attributeValue {font-size:10; font-weight:normal; color:darkblue; margin:-5 -5 -5 0;}";
		css += "\ndiv.repositorySelection {font-weight:bold}";
		css += "\ndiv.connector {}";
		css += "\ndiv.connectorName {font-weight:bold; text-decoration:underline; margin:10 0 5 0;}";
		css += "\ntable {border-collapse:collapse; width:100%;}";
		css += "\ntd {font-size:10; font-family:Arial; font-weight:normal; color:darkblue; border:solid 1px lightgray; padding-left:3;}";
		css += "\n.attributeName {font-weight:bold; white-space:nowrap; vertical-align:top; padding-right:10px;}";
		css += "\n.attributeValue {width:100%;}";
		styleElement.setTextContent(css);
		return styleElement;
	}
	
	/**
	 * Fills a text control with result texts. Used if the Browser component is not available.
	 * @param text The text control to fill
	 */
	private void fillText(Text text) {

		// Text
		if (getResult() == Result.SUCCESS) {
			text.setText(Messages.ResultDialog_MigrationSucceeded + " " + Messages.ResultDialog_ViewLog);
		}
		else if (getResult() == Result.WARNING) {
			text.setText(Messages.ResultDialog_MigrationSucceededWithErrors + " " + Messages.ResultDialog_ViewLog);
		}
		else if (getResult() == Result.FAIL) {
			// On FAIL the failure cause must be non-null or this throws.
			text.setText(Messages.ResultDialog_MigrationFailed + "\n" + getFailureCause().toString() + "\n\n" + Messages.ResultDialog_ViewLog);
		}
	}

}
