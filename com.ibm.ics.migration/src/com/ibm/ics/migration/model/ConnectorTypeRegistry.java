package com.ibm.ics.migration.model;

import com.ibm.ics.migration.util.IO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ConnectorTypeRegistry is a registry of all configured ConnectorTypes
 */
public class ConnectorTypeRegistry {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	/**
	 * Path to config file
	 */
	private static final String CONNECTOR_TYPES_FILE_PATH = "/config/"+ CONFIG_NODE.CONNECTOR_TYPES +".xml"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Standard namespace for TNS connector
	 */
	private static final String TNS_NAMESPACE = "http://www.ibm.com/websphere/valredor/2002/HierarchicalProperties";

	/**
	 * static reference to this class
	 */
	private static ConnectorTypeRegistry INSTANCE = null;

	private ConnectorType defaultConnectorType;

	private ArrayList<ConnectorType> connectorTypes;

	/**
	 * get the singleton of the registry
	 * 
	 * @return the registry
	 * @throws IOException
	 * @throws SAXException
	 */
	public static ConnectorTypeRegistry getInstance() throws IOException, SAXException {
		// The instance is created lazily on first call without synchronization, so concurrent
		// first calls may each build and parse a registry; the last assignment wins.
		if (INSTANCE == null) {
			INSTANCE = new ConnectorTypeRegistry();
		}
		return INSTANCE;
	}

	/**
	 * private constructor to allow for Singleton construction
	 * @throws SAXException
	 * @throws IOException
	 */
	private ConnectorTypeRegistry() throws IOException, SAXException {
		super();
		read();
	}

	/**
	 * read the config xml 
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void read() throws IOException, SAXException {
		String path = IO.toUrl(CONNECTOR_TYPES_FILE_PATH, "com.ibm.ics.migration").getFile(); //$NON-NLS-1$
		DOMParser parser = new DOMParser();
		parser.parse(path);
		Document configDoc = parser.getDocument();
        // Only the first connectorTypes element is used; if none exists, configNode is null and
        // the next call throws NullPointerException.
        Element configNode = (Element) configDoc.getElementsByTagName(CONFIG_NODE.CONNECTOR_TYPES).item(0);
		this.connectorTypes = new ArrayList<ConnectorType>();
		NodeList nodes = configNode.getElementsByTagName("connectorType"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			Element typeNode = (Element) nodes.item(i);
			ConnectorType connectorType = new ConnectorType(typeNode);
			this.connectorTypes.add(connectorType);
		}
		// The first connectorType element in the config file becomes the default; an empty list
		// throws IndexOutOfBoundsException here, so the file must declare at least one type.
		this.defaultConnectorType = this.connectorTypes.get(0);
	}

	/**
	 * generate a new ConnectorType based on the contents of the connector argument
	 * @param connector
	 * @return the new ConnectorType
	 */
	protected ConnectorType newConnectorType(Connector connector) {
		// hash of weights
		Hashtable<ConnectorType, Float> h = new Hashtable<ConnectorType, Float>();
		// get properties from the connector
		NodeList nodes = connector.getDocument().getElementsByTagNameNS(TNS_NAMESPACE,CONNECTOR_NODE.PROPERTY);

		// do the type matching
		for (Iterator<ConnectorType> i = this.connectorTypes.iterator(); i.hasNext();) {
			ConnectorType currentType = i.next();
			// Every type starts at zero so that types with no matching properties still appear in
			// the scoring pass below.
			h.put(currentType,new Float(0));
			for (int j = 0; j < nodes.getLength(); j++) {
				Element currentProperty = (Element) nodes.item(j);
				Element nameNode = (Element) currentProperty.getElementsByTagNameNS(TNS_NAMESPACE,CONNECTOR_NODE.NAME).item(0);
				Element valueNode = (Element) currentProperty.getElementsByTagNameNS(TNS_NAMESPACE,CONNECTOR_NODE.VALUE).item(0);
				if (nameNode != null && valueNode != null) {
					String name = nameNode.getTextContent();
					String value = valueNode.getTextContent();
					for (Iterator<Property> k = currentType.getProperties().iterator(); k.hasNext();) {
						Property p = k.next();
						float thisWeight = p.match(name,value);
						// Each pair of property name and value is tried against every property of
						// the type and the weights are summed, so one connector property can add
						// to the score several times.
						h.put(currentType,new Float(h.get(currentType).floatValue() + thisWeight));
					}
				}
			}
		}

		// A type must score above 0.1 after normalisation to replace the default; for example a
		// raw score of 0.3 over a total weight of 2 gives 0.15 and wins, 0.2 over 2 gives 0.1 and
		// does not.
		float bestMatch = 0.1f;
		ConnectorType mostLikelyType = this.defaultConnectorType;
		for (Iterator<ConnectorType> i = h.keySet().iterator(); i.hasNext();) {
			ConnectorType candidateType = i.next();
			// The default type is never scored or chosen here; it is only the fallback when no
			// other type beats the threshold.
			if (candidateType != this.defaultConnectorType) {
				// Dividing by the type's total property weight makes types with many properties
				// comparable; a total weight of zero yields infinity or NaN for the score.
				h.put(candidateType, h.get(candidateType).floatValue() / candidateType.getTotalPropertyWeight());
				if (h.get(candidateType).floatValue() > bestMatch) {
					mostLikelyType = candidateType;
					bestMatch = h.get(mostLikelyType).floatValue();
				}
			}
		}
		// Hashtable iteration order is unspecified, so when two types tie, which one is chosen is
		// not fixed.
		return mostLikelyType.clone(connector);
	}
	
	/**
	 * This class contains constants used for the parsing of the connectorTypes.xml file.
	 */
	public static class CONFIG_NODE {
		
		/**
		 * The name of the root element of the connectorTypes.xml file.
		 */
		public static final String CONNECTOR_TYPES = "connectorTypes"; //$NON-NLS-1$	
	}
	
	/**
	 * This class contains constants used for the parsing of connector properties.
	 */
	public static class CONNECTOR_NODE {
		
		public static final String PROPERTY = "property"; //$NON-NLS-1$
		public static final String NAME = "name"; //$NON-NLS-1$
		public static final String VALUE = "value"; //$NON-NLS-1$
	}
}
