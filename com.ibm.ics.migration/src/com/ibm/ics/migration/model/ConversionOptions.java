/*
 * Groups six three-state conversion settings and turns them into three forms: a Properties map
 * with PARAM_ keys, a readable summary, and a conversionOptions XML element for saved state.
 * toElement and load share the option name constants, so state written by one is matched by the
 * other. load updates the option objects in place, and only for the names it finds. reset puts
 * every value back to NULL.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.ConversionOption.Option;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConversionOptions {

	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$

	/**
	 * Each of the six options starts as NULL, meaning unset. The getters hand out these same
	 * objects, so callers and load change them in place.
	 */
	private ConversionOption warnInCaseOfParsingErrors = new ConversionOption(
			Option.NULL);
	private ConversionOption stopOnFirstFailure = new ConversionOption(
			Option.NULL);
	private ConversionOption enableEventSequencing = new ConversionOption(
			Option.NULL);
	private ConversionOption stopOnMissingContent = new ConversionOption(
			Option.NULL);
	private ConversionOption enableKeepSimple = new ConversionOption(
			Option.NULL);
	private ConversionOption enableSplitLib = new ConversionOption(
			Option.NULL);

	public ConversionOption getWarnInCaseOfParsingErrors() {
		return warnInCaseOfParsingErrors;
	}

	public ConversionOption getStopOnFirstFailure() {
		return stopOnFirstFailure;
	}

	public ConversionOption getEnableEventSequencing() {
		return enableEventSequencing;
	}

	public ConversionOption getStopOnMissingContent() {
		return stopOnMissingContent;
	}

	public ConversionOption getEnableKeepSimple() {
		return enableKeepSimple;
	}

	public ConversionOption getEnableSplitLib() {
		return enableSplitLib;
	}

	/**
	 * Returns the properties of the conversion options
	 * 
	 * @return The properties of the conversion options
	 */
	public Properties toProperties() {
		// Values come from ConversionOption.toString, so an option set to TRUE gives
		// PARAM_HALT_ON_FIRST_FAILURE=TRUE, and an unset one gives the text NULL. All six keys are
		// written every time.
		Properties p = new Properties();
		p.setProperty("PARAM_WARN_ON_JAVA_FAILURE", //$NON-NLS-1$
				String.valueOf(this.getWarnInCaseOfParsingErrors()));
		p.setProperty("PARAM_HALT_ON_FIRST_FAILURE", //$NON-NLS-1$
				String.valueOf(this.getStopOnFirstFailure()));
		p.setProperty("PARAM_ENABLE_EVENT_SEQUENCING", //$NON-NLS-1$
				String.valueOf(this.getEnableEventSequencing()));
		p.setProperty("PARAM_HALT_ON_MISSING_CONTENT", //$NON-NLS-1$
				String.valueOf(this.getStopOnMissingContent()));
		p.setProperty("PARAM_ENABLE_KEEP_SIMPLE", //$NON-NLS-1$
				String.valueOf(this.getEnableKeepSimple()));
		p.setProperty("PARAM_SPLIT_SHARED_LIB", //$NON-NLS-1$
				String.valueOf(this.getEnableSplitLib()));
		return p;
	}

	public String toString() {
		// Builds one line per option, a label followed by the enum name, in the same order as the
		// fields.
		StringBuffer result = new StringBuffer();
		result
				.append(Messages.WarnInCaseOfParsingErrorsSelector_Description
						+ " " + this.getWarnInCaseOfParsingErrors().toString());
		result.append("\n" + Messages.StopOnFirstFailureSelector_Description
				+ " " + this.getStopOnFirstFailure().toString());
		result
				.append("\n"
						+ Messages.EnableEventSequencingSelector_Description
						+ " " + this.getEnableEventSequencing().toString());
		result.append("\n"
				+ Messages.StopOnFirstFailureSelector_GroupLabel_MissingContent
				+ " " + this.getStopOnMissingContent().toString());
		result.append("\n" + Messages.EnableKeepSimpleSelector_Description
				+ " " + this.getEnableKeepSimple().toString());
		result.append("\n"
				+ Messages.EnableSplitSharedLibrarySelector_Description
				+ " " + this.getEnableSplitLib().toString());

		return result.toString();
	}

	public Element toElement(Document doc) {
		// Writes one option child per setting with name and value attributes only. No
		// descriptionKey attribute is written here, although load reads one.
		Element node = doc.createElement(STATE_NODE.CONVERSION_OPTIONS);
		Element optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.WARN_IN_CASE_OF_PARSING_ERRORS);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE,
				getWarnInCaseOfParsingErrors().toString());

		optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.STOP_ON_FIRST_FAILURE);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE, getStopOnFirstFailure()
				.toString());

		optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.ENABLE_EVENT_SEQUENCING);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE,
				getEnableEventSequencing().toString());

		optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.STOP_ON_MISSING_CONTENT);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE, getStopOnMissingContent()
				.toString());

		optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.ENABLE_KEEP_SIMPLE);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE, getEnableKeepSimple()
				.toString());

		optionNode = doc.createElement(STATE_NODE.OPTION);
		node.appendChild(optionNode);
		optionNode.setAttribute(STATE_ATTRIBUTE.NAME,
				STATE_OPTION_NAME.ENABLE_SPLIT_LIB);
		optionNode.setAttribute(STATE_ATTRIBUTE.VALUE, getEnableSplitLib()
				.toString());

		return node;
	}

	public void load(Element node) {
		// getElementsByTagName searches all descendants, so option elements nested deeper below
		// this node are picked up as well.
		NodeList optionNodes = node
				.getElementsByTagName(STATE_NODE.OPTION);
		for (int i = 0; i < optionNodes.getLength(); i++) {
			Element optionNode = (Element) optionNodes.item(i);
			String name = optionNode.getAttribute(STATE_ATTRIBUTE.NAME);
			String value = optionNode.getAttribute(STATE_ATTRIBUTE.VALUE);
			String descriptionKey = optionNode
					.getAttribute(STATE_ATTRIBUTE.DESCRIPTION_KEY);

			// Names are matched exactly and an unknown name is skipped. An option with no element
			// keeps its current value, because load does not reset first.
			if (name
					.equals(STATE_OPTION_NAME.WARN_IN_CASE_OF_PARSING_ERRORS)) {
				// setValue(String) throws on text that is not a constant name. That ends the loop
				// with the earlier options already updated.
				getWarnInCaseOfParsingErrors().setValue(value);
				// The description key from the element replaces the option's current key even when
				// the element carries none.
				getWarnInCaseOfParsingErrors().setDescriptionKey(descriptionKey);
			} else if (name.equals(STATE_OPTION_NAME.STOP_ON_FIRST_FAILURE)) {
				getStopOnFirstFailure().setValue(value);
				getStopOnFirstFailure().setDescriptionKey(descriptionKey);
			} else if (name
					.equals(STATE_OPTION_NAME.ENABLE_EVENT_SEQUENCING)) {
				getEnableEventSequencing().setValue(value);
				getEnableEventSequencing().setDescriptionKey(descriptionKey);
			} else if (name.equals(STATE_OPTION_NAME.STOP_ON_MISSING_CONTENT)) {
				getStopOnMissingContent().setValue(value);
				getStopOnMissingContent().setDescriptionKey(descriptionKey);
			} else if (name.equals(STATE_OPTION_NAME.ENABLE_KEEP_SIMPLE)) {
				getEnableKeepSimple().setValue(value);
				getEnableKeepSimple().setDescriptionKey(descriptionKey);
			} else if (name.equals(STATE_OPTION_NAME.ENABLE_SPLIT_LIB)) {
				getEnableSplitLib().setValue(value);
				getEnableSplitLib().setDescriptionKey(descriptionKey);
			}
		}
	}

	/**
	 * Only the values return to NULL; description keys set by load stay.
	 */
	public void reset() {
		warnInCaseOfParsingErrors.setValue(Option.NULL);
		stopOnFirstFailure.setValue(Option.NULL);
		enableEventSequencing.setValue(Option.NULL);
		stopOnMissingContent.setValue(Option.NULL);
		enableKeepSimple.setValue(Option.NULL);
		enableSplitLib.setValue(Option.NULL);
	}

	/**
	 * This class contains constants used for the parsing of the state file
	 */
	public static final class STATE_ATTRIBUTE {

		/**
		 * The attribute holding the option name in the state file.
		 */
		public static final String NAME = "name"; //$NON-NLS-1$

		/**
		 * Holds the enum name that toElement writes and ConversionOption.setValue(String) parses
		 * back.
		 */
		public static final String VALUE = "value"; //$NON-NLS-1$

		/**
		 * Message key for an option's description, read by load but never written by toElement.
		 */
		public static final String DESCRIPTION_KEY = "descriptionKey"; //$NON-NLS-1$
	}

	/**
	 * This class contains constants used for the parsing of the state file.
	 */
	public static final class STATE_NODE {

		/**
		 * The element holding the conversion options in the state file.
		 */
		public static final String CONVERSION_OPTIONS = "conversionOptions"; //$NON-NLS-1$

		public static final String OPTION = "option"; //$NON-NLS-1$
	}

	/**
	 * Option names used both when writing and when dispatching in load. They must stay identical
	 * in both places for saved state to round-trip.
	 */
	public static final class STATE_OPTION_NAME {

		public static final String WARN_IN_CASE_OF_PARSING_ERRORS = "warnInCaseOfParsingErrors"; //$NON-NLS-1$
		public static final String STOP_ON_FIRST_FAILURE = "stopOnFirstFailure"; //$NON-NLS-1$
		public static final String ENABLE_EVENT_SEQUENCING = "enableEventSequencing"; //$NON-NLS-1$
		public static final String STOP_ON_MISSING_CONTENT = "stopOnMissingContent"; //$NON-NLS-1$
		public static final String ENABLE_KEEP_SIMPLE = "enableKeepSimple"; //$NON-NLS-1$
		public static final String ENABLE_SPLIT_LIB = "enableSplitLib"; //$NON-NLS-1$
	}
}
