package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ics.migration.model.Connector;
import com.ibm.ics.migration.model.Property;
import com.ibm.ics.migration.util.XML;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Connector type scoring of ConnectorTypeRegistry against the shipped config/connectorTypes.xml
 * (Generic is the default, TextFile, Database), and the matching rules of Property.
 */
public class ConnectorTypeRulesTest {

	/** A repository connector document with the given header name and property name/value pairs. */
	static byte[] connectorXml(String name, String... nameValues) {
		StringBuilder properties = new StringBuilder();
		// Arguments are read as name and value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException at nameValues[i + 1]. Text is appended unescaped, so a <
		// or & in it breaks the document.
		for (int i = 0; i < nameValues.length; i += 2) {
			properties.append("<tns:property><tns:name>").append(nameValues[i]).append("</tns:name><tns:value>")
					.append(nameValues[i + 1]).append("</tns:value></tns:property>");
		}
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cw:connector"
				+ " xmlns:cw=\"http://www.ibm.com/websphere/valredor/2002/ComponentSchemas\""
				+ " xmlns:tns=\"http://www.ibm.com/websphere/valredor/2002/HierarchicalProperties\">"
				+ "<cw:header><cw:name>" + name + "</cw:name><cw:version>1.0.0</cw:version></cw:header>"
				+ "<tns:properties>" + properties + "</tns:properties></cw:connector>").getBytes(StandardCharsets.UTF_8);
	}

	static Connector connector(String name, String... nameValues) throws Exception {
		return new Connector(XML.toDocument(connectorXml(name, nameValues)));
	}

	private static String typeOf(String... nameValues) throws Exception {
		// Every connector is named "C", so only its properties decide the type.
		return connector("C", nameValues).getConnectorType().getName();
	}

	@Test
	public void textFileAndJdbcConnectorsGetTheirTypes() throws Exception {
		Connector fileIn = connector("FileIn", "EventDir", "/data/in", "ArchiveDir", "/data/archive", "FileExtension", "txt");
		assertEquals("TextFile", fileIn.getConnectorType().getName());
		assertEquals("Database", typeOf("DatabaseURL", "jdbc:derby://localhost/orders",
				"JDBCDriverClass", "org.apache.derby.jdbc.ClientDriver", "EventTableName", "EVENTS"));
		// one light property is enough (1 of 4 > 0.1)
		assertEquals("TextFile", typeOf("ArchiveDir", "/a"));
	}

	@Test
	public void bestScoringTypeWinsWhenSeveralMatch() throws Exception {
		// TextFile 3/4 against Database 1/4, then the other way round
		assertEquals("TextFile", typeOf("EventDir", "/in", "ArchiveDir", "/a", "JDBCDriverClass", "x.Driver"));
		assertEquals("Database", typeOf("DatabaseURL", "jdbc:db2:x", "JDBCDriverClass", "x.Driver", "ArchiveDir", "/a"));
	}

	@Test
	public void unmatchedOrExcludedPropertiesFallBackToGeneric() throws Exception {
		assertEquals("Generic", typeOf());
		// The test expects none of these names and values to score for any type.
		assertEquals("Generic", typeOf("PollFrequency", "10", "FileExtension", "xml", "DatabaseURL", "odbc:x"));
		assertEquals("Database", typeOf("EventTableName", "EVENTS"));
		// The same name as the line above, but this value must exclude it, leaving no match.
		assertEquals("Generic", typeOf("EventTableName", "None"));
	}

	private static Property property(String... attributes) throws Exception {
		Element element = XML.newDocument().createElement("property");
		for (int i = 0; i < attributes.length; i += 2) {
			// A repeated attribute name overwrites the earlier value.
			element.setAttribute(attributes[i], attributes[i + 1]);
		}
		return new Property(element);
	}

	@Test
	public void propertyMatchAppliesNameIncludeExcludeAndWeight() throws Exception {
		Property p = property("name", "File", "weight", "3", "includeValueRegEx", "[a-z]+\\.txt", "excludeValueRegEx", "old.*");
		assertEquals(3f, p.match("File", "in.txt"));
		// The name comparison is case-sensitive.
		assertEquals(0f, p.match("file", "in.txt"));
		// the include regex must match the whole value
		assertEquals(0f, p.match("File", "in.txt.bak"));
		// exclude wins over include
		assertEquals(0f, p.match("File", "old.txt"));

		// no weight: 1; no regex: any value
		Property plain = property("name", "Dir");
		assertEquals(1f, plain.match("Dir", ""));
		assertEquals(1f, plain.match("Dir", "anything"));
		// an empty include regex is a constraint: only the empty value
		Property empty = property("name", "Dir", "includeValueRegEx", "");
		assertEquals(1f, empty.match("Dir", ""));
		assertEquals(0f, empty.match("Dir", "x"));
	}
}
