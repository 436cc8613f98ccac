/*
 * Builds the last page of the migration wizard, which reports the chosen settings either as an
 * HTML report in an embedded browser or, when no browser can be created, as the migration
 * context's string form in a read-only text box. createControl picks that widget once, and
 * setVisible refills it each time the page is shown and then saves the context state.
 * getSummaryDocument assembles the report as a DOM document: a head with inline CSS, a table of
 * general settings, a table of conversion options and one div per connector. The helper methods
 * build every row, and the CSS_CLASS names tie those cells to the style rules.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.EJBBinding;
import com.ibm.ics.migration.model.JCABinding;
import com.ibm.ics.migration.model.NativeBinding;
import com.ibm.ics.migration.util.Environment;
import com.ibm.ics.migration.util.Log;
import com.ibm.ics.migration.util.XML;

import java.io.File;
import java.io.IOException;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTML.Tag;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Migration wizard summary page
 * 
 */
public class SummaryPage extends ImportWizardPage {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

	/**
	 * Wizard page name
	 */
	protected static final String PAGE_NAME = "SummaryPage"; //$NON-NLS-1$

	/**
	 * Class names set on the generated cells and divs; getStyleElement builds its selectors from
	 * the same constants, so renaming one keeps markup and style matched.
	 */
	public static class CSS_CLASS {
		public static final String ATTRIBUTE_NAME = "attributeName";
		public static final String ATTRIBUTE_VALUE = "attributeValue";
		public static final String JAR = "jar";
		public static final String CONNECTOR = "connector";
		public static final String CONNECTOR_NAME = "connectorName";
	}
	
	/**
	 * Holds either a Browser or a Text, decided in createControl; setVisible tests which one it is
	 * before calling the matching fill method.
	 */
	private Control migrationSummaryControl;

	/**
	 * Constructor
	 * 
	 * @param migrationContext
	 *            migration context
	 */
	public SummaryPage(MigrationContext migrationContext) {
		super(PAGE_NAME, migrationContext);
	}

	@Override
	public String getHelpContextId() {
		return "com.ibm.wbit.migration.ui.wmuw0145";
	}

	public void createControl(Composite parent) {
		this.setTitle(Messages.SummaryPage_Title);
		this.setDescription(Messages.SummaryPage_Description);

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new FillLayout());
		composite.setFont(composite.getFont());

		// Only one of the two widgets is ever created, so every later method must check the type
		// rather than assume a browser.
		try {
			// Creating a Browser throws SWTException, or SWTError on GTK, when no browser is
			// available on the platform, which is why the catch below builds a Text instead.
			migrationSummaryControl = new Browser(composite, SWT.NONE);
		} catch (SWTException | SWTError e) {
			Log.write(e);
			// fall back to plain text when no browser is available
			migrationSummaryControl = new Text(composite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.MULTI);
	        migrationSummaryControl.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}
		this.setControl(composite);
		// The help context is attached to the outer composite, which covers both the browser and
		// the text variant.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), getHelpContextId());
	}

	@Override
	public void setVisible(boolean visible) {
		// The content is rebuilt on every showing, so settings changed on earlier pages are
		// reflected; any exception is logged and the page is still shown, because super.setVisible
		// runs after the try.
		if (visible) {
			try {
				if (migrationSummaryControl instanceof Browser) {
					fillBrowser(getSummaryDocument());
				} else if (migrationSummaryControl instanceof Text) {
					fillText();
				}
				// saveState runs only when filling succeeded; an exception while building the
				// report skips it.
				getMigrationContext().saveState();
			} catch (Exception e) {
				Log.write(e);
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Casts without checking, so it must only be called while the control is a Browser, as
	 * setVisible ensures.
	 */
	public void fillBrowser(Document document) throws IOException {
		((Browser)migrationSummaryControl).setText(XML.toHtmlString(document));
	}

	public void fillText() {
		 ((Text) migrationSummaryControl).setText(getMigrationContext().toString());
	}
	
	/**
	 * Nesting is html > head(style) > body > settings table, a BR, the conversion options table
	 * and then connector divs in the iteration order of getConnectors().values().
	 */
	public Document getSummaryDocument() throws ParserConfigurationException {
		Document document = XML.newDocument();

		Element html = document.createElement(Tag.HTML.toString());
		document.appendChild(html);

		Element head = document.createElement(Tag.HEAD.toString());
		html.appendChild(head);
		head.appendChild(getStyleElement(document));

		Element body = document.createElement(Tag.BODY.toString());
		html.appendChild(body);
		
		Element table = document.createElement(Tag.TABLE.toString());
		body.appendChild(table);

		// getProject returns a handle even for a project that is not in the workspace, so exists()
		// tells whether migration will create it; in that case the shown name gets the "new"
		// marker appended after a space.
		IProject sharedArtifactModule = Environment.getWorkspace().getRoot().getProject(getMigrationContext().getSharedArtifactModuleName());
		String sharedArtifactModuleName = getMigrationContext().getSharedArtifactModuleName();
		if (!sharedArtifactModule.exists()) {
			sharedArtifactModuleName += " " + Messages.SummaryPage_MarkNew;
		}

		createAttributeElement(table, Messages.SummaryPage_RepositoryPath, getMigrationContext().getRepository().getAbsolutePath());

		createAttributeElement(table, Messages.SummaryPage_SharedArtifactModuleName, sharedArtifactModuleName);
		
		// A colon is appended so this label matches the other row labels; the value cell reads
		// "true" or "false".
		createAttributeElement(table, Messages.SelectiveMigrationCheckbox_Label + ":", 
				Boolean.toString(getMigrationContext().isEnableSelectiveMigration()));

		createAssemblyEditorTemplateRows(table);
		
		body.appendChild(document.createElement(Tag.BR.toString()));
		
		createConversionOptionsTable(body);

		for (Connector connector : getMigrationContext().getConnectors().values()) {
			createConnectorElement(connector, body);
		}
		return document;
	}

	/**
	 * Each row pairs a selector description with the description of the chosen option; the two
	 * stop-on-failure settings share one row whose value cell holds a nested table.
	 */
	private void createConversionOptionsTable(Element body) {
		Element table = body.getOwnerDocument().createElement(Tag.TABLE.toString());
		body.appendChild(table);

		createAttributeElement(table, Messages.WarnInCaseOfParsingErrorsSelector_Description,
				getMigrationContext().getConversionOptions().getWarnInCaseOfParsingErrors().getDescription());

		// Rows added to the returned inner table appear inside the value cell of the "stop on
		// first failure" row.
		Element subTable = createAttributeTableElement(table, Messages.StopOnFirstFailureSelector_Description);

		createAttributeElement(subTable, Messages.StopOnFirstFailureSelector_GroupLabel_MissingContent,
				getMigrationContext().getConversionOptions().getStopOnMissingContent().getDescription());

		createAttributeElement(subTable, Messages.StopOnFirstFailureSelector_GroupLabel_OtherErrors,
				getMigrationContext().getConversionOptions().getStopOnFirstFailure().getDescription());
		
		createAttributeElement(table, Messages.EnableEventSequencingSelector_Description,
				getMigrationContext().getConversionOptions().getEnableEventSequencing().getDescription());

		createAttributeElement(table, Messages.EnableKeepSimpleSelector_Description,
				getMigrationContext().getConversionOptions().getEnableKeepSimple().getDescription());

		createAttributeElement(table, Messages.EnableSplitSharedLibrarySelector_Description,
				getMigrationContext().getConversionOptions().getEnableSplitLib().getDescription());
	}

	/**
	 * Adds one row per template; the first row also carries the label cell with rowspan equal to
	 * the list size. With three templates, the first row gets the label (rowspan="3") plus a path,
	 * and the next two get only a path cell. An empty list adds no rows and no label.
	 */
	private void createAssemblyEditorTemplateRows(Element table) {
		Document doc = table.getOwnerDocument();
		for (File assemblyEditorTemplate : getMigrationContext().getAssemblyEditorTemplates()) {
			Element tr = doc.createElement(Tag.TR.toString());
			table.appendChild(tr);
		
			// The comparison is by reference, so a later entry that is the same File object as the
			// first one also gets a label cell.
			if (assemblyEditorTemplate == getMigrationContext().getAssemblyEditorTemplates().get(0)) {
				Element tdLabel = doc.createElement(Tag.TD.toString());
				tdLabel.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_NAME);
				tdLabel.setTextContent(Messages.SummaryPage_AssemblyEditorTemplates);
				tr.appendChild(tdLabel);
				tdLabel.setAttribute(HTML.Attribute.ROWSPAN.toString(), 
						String.valueOf(getMigrationContext().getAssemblyEditorTemplates().size()));
			}
			
			Element td2 = doc.createElement(Tag.TD.toString());
			td2.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_VALUE);
			td2.setTextContent(assemblyEditorTemplate.getAbsolutePath());
			tr.appendChild(td2);
		}
	}

	/**
	 * Appends a div holding a bold name heading and a table with type and selected binding, then
	 * the rows that depend on the binding kind: the JCA import flag, the native data handler
	 * choice and its jars, or the EJB jars. The div is already attached to body when it is
	 * returned.
	 */
	private Element createConnectorElement(Connector connector, Element body) {
		Document document = body.getOwnerDocument();

		Element divConnector = document.createElement(Tag.DIV.toString());
		divConnector.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.CONNECTOR);
		body.appendChild(divConnector);

		Element divConnectorName = document.createElement(Tag.DIV.toString());
		divConnectorName.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.CONNECTOR_NAME);
		divConnectorName.setTextContent(connector.getName());
		divConnector.appendChild(divConnectorName);

		Element table = document.createElement(Tag.TABLE.toString());
		divConnector.appendChild(table);

		createAttributeElement(table, Messages.SummaryPage_ConnectorType, connector.getConnectorType().getName());

		createAttributeElement(table, Messages.SummaryPage_TargetBinding,
				connector.getConnectorType().getSelectedBinding().getName());

		// These are separate ifs, not else-ifs, so a binding that matches more than one type gets
		// the rows of each.
		if (connector.getConnectorType().getSelectedBinding() instanceof JCABinding) {
			JCABinding jcaBinding = (JCABinding) connector.getConnectorType().getSelectedBinding();
			createAttributeElement(table, Messages.SummaryPage_ImportConnector, String.valueOf(jcaBinding.importConnector()));
		}
		if (connector.getConnectorType().getSelectedBinding() instanceof NativeBinding) {
			NativeBinding nativeBinding = (NativeBinding) connector.getConnectorType().getSelectedBinding();
			// Checked in order: default wins over skeleton and skeleton over custom; if none is
			// set, no data handler row appears.
			if (nativeBinding.useDefaultDataHandler()) {
				createAttributeElement(table, Messages.SummaryPage_DataHandlerType, Messages.SummaryPage_DefaultDataHandler);
			} else if (nativeBinding.createSkeletonDataHandler()) {
				createAttributeElement(table, Messages.SummaryPage_DataHandlerType, Messages.SummaryPage_SkeletonDataHandler);
			} else if (nativeBinding.useCustomDataHandler()) {
				createAttributeElement(table, Messages.SummaryPage_DataHandlerType, Messages.SummaryPage_CustomDataHandler);
				// Jars are listed only for a custom handler, using the same rowspan pattern as the
				// template rows; their cells use the JAR class instead of ATTRIBUTE_VALUE.
				for (File dataHandlerJar : nativeBinding.getDataHandlerJars()) {
					Element tr = document.createElement(Tag.TR.toString());
					table.appendChild(tr);
					
					if (dataHandlerJar == nativeBinding.getDataHandlerJars().get(0)) {
						Element tdLabel = document.createElement(Tag.TD.toString());
						tdLabel.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_NAME);
						tdLabel.setTextContent(Messages.SummaryPage_DataHandlerJars);
						tr.appendChild(tdLabel);
						tdLabel.setAttribute(HTML.Attribute.ROWSPAN.toString(), 
								String.valueOf(nativeBinding.getDataHandlerJars().size()));
					}

					Element tdJarName = document.createElement(Tag.TD.toString());
					tdJarName.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.JAR);
					tdJarName.setTextContent(dataHandlerJar.getAbsolutePath());
					tr.appendChild(tdJarName);
				}
			}
		}
		if (connector.getConnectorType().getSelectedBinding() instanceof EJBBinding) {
			EJBBinding ejbBinding = (EJBBinding) connector.getConnectorType().getSelectedBinding();
			// An empty EJB jar list adds no rows, not even the label.
			for (File ejbJar : ejbBinding.getEJBJars()) {
				Element tr = document.createElement(Tag.TR.toString());
				table.appendChild(tr);
				
				if (ejbJar == ejbBinding.getEJBJars().get(0)) {
					Element tdLabel = document.createElement(Tag.TD.toString());
					tdLabel.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_NAME);
					tdLabel.setTextContent(Messages.SummaryPage_EJBJars);
					tr.appendChild(tdLabel);
					tdLabel.setAttribute(HTML.Attribute.ROWSPAN.toString(), 
							String.valueOf(ejbBinding.getEJBJars().size()));
				}
	
				Element tdJarName = document.createElement(Tag.TD.toString());
				tdJarName.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.JAR);
				tdJarName.setTextContent(ejbJar.getAbsolutePath());
				tr.appendChild(tdJarName);
			}
		}
		return divConnector;
	}

	/**
	 * The whole stylesheet is a single text node in the style element; the table rules give label
	 * cells 30% and value cells 70% of a full-width, collapsed-border table.
	 */
	private Element getStyleElement(Document document) {
		Element style = document.createElement(Tag.STYLE.toString());
		String css = "div {font-size:10; font-family:Arial; font-weight:normal; color:black;}";
		css += "\nul {margin:0 0 0 0; list-style-type:none; }";
		css += "\nli." + CSS_CLASS.ATTRIBUTE_VALUE + " {font-size:10; font-weight:normal; color:darkblue; margin:-5 -5 -5 0;}";
		css += "\ndiv.repositorySelection {font-weight:bold}";
		css += "\ndiv." + CSS_CLASS.CONNECTOR + " {}";
		css += "\ndiv." + CSS_CLASS.CONNECTOR_NAME + " {font-weight:bold; text-decoration:underline; margin:10 0 5 0;}";
		css += "\ntable {border-collapse:collapse; width:100%;}";
		css += "\ntd {font-size:10; font-family:Arial; font-weight:normal; color:darkblue; border:solid 1px lightgray; padding-left:3;}";
		css += "\n." + CSS_CLASS.ATTRIBUTE_NAME + " {font-weight:bold; vertical-align:top; padding-right:10px; width:30%;}";
		css += "\n." + CSS_CLASS.ATTRIBUTE_VALUE + " {width:70%; vertical-align:top;}";
		style.setTextContent(css);
		return style;
	}

	/**
	 * Appends a two-cell row: a label cell styled as ATTRIBUTE_NAME and a value cell styled as
	 * ATTRIBUTE_VALUE. Both are filled with setTextContent, so the strings become text nodes, not
	 * parsed markup.
	 */
	private void createAttributeElement(Element parent, String attributeLabel, String attributeText) {
		Element tr = parent.getOwnerDocument().createElement(Tag.TR.toString());
		parent.appendChild(tr);
	
		Element td1 = parent.getOwnerDocument().createElement(Tag.TD.toString());
		td1.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_NAME);
		td1.setTextContent(attributeLabel);
		tr.appendChild(td1);
		
		Element td2 = parent.getOwnerDocument().createElement(Tag.TD.toString());
		td2.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_VALUE);
		td2.setTextContent(attributeText);
		tr.appendChild(td2);
	}

	/**
	 * Builds the same label cell as createAttributeElement, but the value cell holds an empty
	 * nested table, which is returned for the caller to fill.
	 */
	private Element createAttributeTableElement(Element parent, String attributeLabel) {
		Element tr = parent.getOwnerDocument().createElement(Tag.TR.toString());
		parent.appendChild(tr);
	
		Element td1 = parent.getOwnerDocument().createElement(Tag.TD.toString());
		td1.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_NAME);
		td1.setTextContent(attributeLabel);
		tr.appendChild(td1);
		
		Element td2 = parent.getOwnerDocument().createElement(Tag.TD.toString());
		td2.setAttribute(HTML.Attribute.CLASS.toString(), CSS_CLASS.ATTRIBUTE_VALUE);
		
		Element attributeTable = parent.getOwnerDocument().createElement(Tag.TABLE.toString());
		td2.appendChild(attributeTable);
		tr.appendChild(td2);
		
		return attributeTable;
	}

	/**
	 * The page only displays the context, so it has nothing to load or save.
	 */
	@Override
	public void load() {
	}

	@Override
	public void save() {
	}
}
