package com.ibm.ics.migration.model;

import org.w3c.dom.Element;

/**
 * Represents a property that is used for scoring in order to pick the most
 * appropriate target Connector Type.
 * 
 */
public class Property {
	public static final String COPYRIGHT = "\u00a9 Copyright Acme Ltd. 2008, 2009.";

	// attributes
	private String name;
	private float weight;
	private String includeValueRegEx;
	private String excludeValueRegEx;

	/**
	 * Constructor. Takes in as its only parameter an XML chunk which specifies
	 * the Property's configuration.
	 * 
	 * @param propertyNode
	 *            an XML chunk that specifies the configuration of the Property
	 */
	public Property(Element propertyNode) {
		// name
		name = propertyNode.getAttribute(CONFIG_ATTRIBUTE.NAME);

		// weight
		weight = 1.0f;
		// Float.valueOf throws NumberFormatException if the attribute is present but not numeric,
		// such as an empty string. When the attribute is absent, the weight stays 1.0.
		if (propertyNode.hasAttribute(CONFIG_ATTRIBUTE.WEIGHT)) {
			weight = Float.valueOf(propertyNode
					.getAttribute(CONFIG_ATTRIBUTE.WEIGHT));
		}

		// name
		name = propertyNode.getAttribute(CONFIG_ATTRIBUTE.NAME);

		// include value regular expression
		includeValueRegEx = null;
		// hasAttribute separates an absent attribute (null, which means no filter) from an empty
		// one. An empty pattern matches only the empty value.
		if (propertyNode
				.hasAttribute(CONFIG_ATTRIBUTE.INCLUDE_VALUE_REGEX)) {
			includeValueRegEx = propertyNode
					.getAttribute(CONFIG_ATTRIBUTE.INCLUDE_VALUE_REGEX);
		}

		// exclude value regular expression
		excludeValueRegEx = null;
		if (propertyNode
				.hasAttribute(CONFIG_ATTRIBUTE.EXCLUDE_VALUE_REGEX)) {
			excludeValueRegEx = propertyNode
					.getAttribute(CONFIG_ATTRIBUTE.EXCLUDE_VALUE_REGEX);
		}
	}

	/**
	 * Returns the name of the Propety.
	 * 
	 * @return final name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the weight of the Property.
	 * 
	 * @return a float containing the weight associated with this Property
	 */
	public float getWeight() {
		return weight;
	}

	/**
	 * Returns the regular expression that is used to determine whether to
	 * accept a value for that property.
	 * 
	 * @return regular expression
	 */
	public String getIncludeValueRegEx() {
		return includeValueRegEx;
	}

	/**
	 * Returns the regular expression that is used to determine whether to not
	 * accept a value for that property.
	 * 
	 * @return regular expression
	 */
	public String getExcludeValueRegEx() {
		return excludeValueRegEx;
	}

	/**
	 * Compares the property of this Property object with the supplied one and
	 * determines if there is a match, thus the weight should be added to the
	 * score.
	 * 
	 * @param name
	 *            name of a property to compare
	 * @param value
	 *            value of a property to compare
	 * @return the weight if the two properties match, zero (0) otherwise
	 */
	public float match(String name, String value) {
		// The name must match exactly. The value must fully match the include pattern, if there is
		// one, and must not fully match the exclude pattern, if there is one. For example, with
		// include "a.*" and exclude "ab", the value "ac" scores the weight and "ab" scores 0. A
		// null value throws when either pattern is set.
		if (name.equals(getName())
				&& (getIncludeValueRegEx() == null || value
						.matches(getIncludeValueRegEx()))
				&& (getExcludeValueRegEx() == null || !value
						.matches(getExcludeValueRegEx()))) {
			return getWeight();
		}
		// A non-match adds nothing to the score, so a Property with weight 0 cannot be told apart
		// from a non-match.
		return 0.0f;
	}

	@Override
	public String toString() {
		return ("Name=" + getName() + "; Weight=" + getWeight()
				+ "; IncludeValueRegEx=" + getIncludeValueRegEx()
				+ "; ExcludeValueRegEx=" + getExcludeValueRegEx());
	}

	/**
	 * A group of constants that define the XML nodes of the config file.
	 * Prevents the constants from being defined all over the code for easier
	 * maintenance (i.e. change the actual node name in one place).
	 * 
	 */
	public static class CONFIG_NODE {
		public static final String PROPERTY = "property";
	}

	/**
	 * A group of constants that define the XML attributes used in the config
	 * file. Prevents the constants from being defined all over the code for
	 * easier maintenance (i.e. change the actual attribute name in one place).
	 * 
	 */
	public static class CONFIG_ATTRIBUTE {
		public static final String NAME = "name";
		public static final String WEIGHT = "weight";
		public static final String INCLUDE_VALUE_REGEX = "includeValueRegEx";
		public static final String EXCLUDE_VALUE_REGEX = "excludeValueRegEx";
	}
}
