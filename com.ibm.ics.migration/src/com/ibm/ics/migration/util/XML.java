/*
 * Creates empty DOM documents, parses XML from a file or from a byte array with the Xerces
 * DOMParser, and serializes documents as indented UTF-8 text. File output uses the XML method;
 * browser text uses the HTML method. Both writers go through one transform helper that turns
 * transformer failures into IOException.
 */
package com.ibm.ics.migration.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates, reads and writes XML documents. Documents are namespace aware.
 */
public class XML {

	private XML() {
		// to prevent instantiation
	}

	public static Document newDocument() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	public static Document toDocument(File file) throws IOException, SAXException {
		DOMParser parser = new DOMParser();
		// Parsing from the file's URI gives the parser a system ID, so relative references in the
		// document resolve against the file's location.
		parser.parse(file.toURI().toString());
		return parser.getDocument();
	}

	/**
	 * Parses XML content, for example a jar entry read by {@link JarResources#getResource(String)}.
	 */
	public static Document toDocument(byte[] content) throws IOException, SAXException {
		DOMParser parser = new DOMParser();
		// An InputSource over raw bytes has no system ID; the parser detects the encoding from the
		// bytes themselves.
		parser.parse(new InputSource(new ByteArrayInputStream(content)));
		return parser.getDocument();
	}

	/**
	 * Writes the document to the file as indented XML.
	 */
	public static void write(Document document, File file) throws IOException {
		transform(document, "xml", new StreamResult(file)); //$NON-NLS-1$
	}

	/**
	 * Returns the document as HTML text, for a browser's setText.
	 */
	public static String toHtmlString(Document document) throws IOException {
		StringWriter writer = new StringWriter();
		transform(document, "html", new StreamResult(writer)); //$NON-NLS-1$
		return writer.toString();
	}

	private static void transform(Document document, String method, Result result) throws IOException {
		try {
			// A new Transformer is created per call, since Transformer instances are not
			// thread-safe.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The method, "xml" or "html", chooses the serialization rules.
			transformer.setOutputProperty(OutputKeys.METHOD, method);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// An Apache-specific property: together with INDENT it nests each level by two spaces.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(document), result);
		} catch (TransformerException e) {
			// Wrapped with its cause kept, so callers handle only IOException.
			throw new IOException(e);
		}
	}
}
