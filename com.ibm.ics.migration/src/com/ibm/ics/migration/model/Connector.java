/*
 * Wraps a parsed connector XML document: the header supplies name and version, and a registry
 * builds the matching ConnectorType from this connector. Writing and state saving delegate to that
 * type and its selected binding, and load restores what toElement wrote.
 */
package com.ibm.ics.migration.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Provides access to information about the connector.
 */
public class Connector
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";
	/**
	 * Header, name and version elements are matched only in this namespace; elements in other
	 * namespaces are ignored.
	 */
	private static final String CW_NAMESPACE = "http://www.ibm.com/websphere/valredor/2002/ComponentSchemas"; //$NON-NLS-1$

	public static class STATE_NODE
	{
		public static final String CONNECTOR = "connector";
	}

	public static class STATE_ATTRIBUTE
	{
		public static final String NAME = "name";
	}	

	public static class CONFIG_NODE
	{
		public static final String HEADER = "header";
		public static final String NAME = "name";
		public static final String VERSION = "version";
	}

	private Document doc;
	
	private String name;
	private String version;
	private ConnectorType connectorType;

	/**
	 * Constructor
	 * 
	 */
	public Connector(Document doc) throws IOException, SAXException
	{
		// The header must be read first, because the registry receives this half-built connector
		// and the document, name and version are already in place when it runs.
		setDocument(doc);		
		setConnectorType(doc);
	}
	
	protected void setDocument(Document doc)
	{
		this.doc = doc;
		setHeader(doc);
	}
	
	public Document getDocument()
	{
		return this.doc;
	}

	protected void setHeader(Document doc)
	{
		// Only the first header is used; with none, item(0) returns null and name and version stay
		// null.
		NodeList nlHeader = doc.getElementsByTagNameNS(CW_NAMESPACE, CONFIG_NODE.HEADER);
		Element eHeader = (Element) nlHeader.item(0);
		if (eHeader != null)
		{
			// Searches all descendants of the header, so the first name element found at any depth
			// wins.
			NodeList nlName = eHeader.getElementsByTagNameNS(CW_NAMESPACE, CONFIG_NODE.NAME);
			Element eName = (Element) nlName.item(0);
			if (eName != null)
				this.name = eName.getTextContent();
			else
				this.name = null;
			NodeList nlVersion = eHeader.getElementsByTagNameNS(CW_NAMESPACE, CONFIG_NODE.VERSION);
			Element eVersion = (Element) nlVersion.item(0);
			if (eVersion != null)
				this.version = eVersion.getTextContent();
			else
				this.version = null;
		}
	}	

	protected void setConnectorType(Document doc)	
	throws IOException, SAXException
	{
		ConnectorTypeRegistry lookup = ConnectorTypeRegistry.getInstance();
		// The registry decides the type from this connector; it may throw IOException or
		// SAXException, which end construction.
		this.connectorType = lookup.newConnectorType(this);
	}

	public String getName()
	{
		return this.name;
	}

	public String getVersion()
	{
		return this.version;
	}

	public ConnectorType getConnectorType()
	{
		return this.connectorType;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		StringBuffer out = new StringBuffer();
		out.append(this.getName());
		// Delegates to the connector type, whose text in turn includes the selected binding.
		out.append("\n" + this.getConnectorType().toString());
        return out.toString();
	}

	public void write(
			IProject inProject, 
			IRunnableContext context, 
			IProgressMonitor monitor) 
	throws FileNotFoundException, IOException, InterruptedException, InvocationTargetException, JavaModelException, CoreException
	{
		// Only the currently selected binding writes into the project; other binding options are
		// not touched.
		this.getConnectorType().getSelectedBinding().write(inProject, context, monitor);
	}
	
	/**
	 * Populates an XML document.
	 * @param doc
	 * @return
	 */
	public Element toElement(Document doc)
	{
		Element eConnector = doc.createElement(STATE_NODE.CONNECTOR);
		// Saved state keys the connector by name, next to the connector type's own element.
		eConnector.setAttribute(STATE_ATTRIBUTE.NAME, this.getName());
		eConnector.appendChild(this.getConnectorType().toElement(doc));
		return eConnector;
	}	
	
	/**
	 * Re-populate objects based on an XML element.
	 * @param eConnector
	 */
	public void load(Element eConnector)
	{
		// Takes the first connectorType element, matching the single child that toElement appends.
		Element eType = (Element) eConnector.getElementsByTagName(ConnectorType.STATE_NODE.CONNECTOR_TYPE).item(0);
		this.getConnectorType().load(eType);
	}
}
