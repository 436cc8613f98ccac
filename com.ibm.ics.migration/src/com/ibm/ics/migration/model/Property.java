package com.ibm.ics.migration.model;

import org.w3c.dom.Element;

/**
 * This class represents a configuration property defined by an adapter.
 */

public class Property {
    public static final String COPYRIGHT           = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

    public static class CONFIG_NODE {
        public static final String PROPERTY = "property"; //$NON-NLS-1$
    }
    
    public static class CONFIG_ATTRIBUTE {
        public static final String NAME                = "name";                //$NON-NLS-1$
        public static final String WEIGHT              = "weight";              //$NON-NLS-1$
        public static final String INCLUDE_VALUE_REGEX = "includeValueRegEx";   //$NON-NLS-1$
        public static final String EXCLUDE_VALUE_REGEX = "excludeValueRegEx";   //$NON-NLS-1$
    }

    /** The name of the property. */
    private String name;

    /** The weight used when evaluating matches against this property */
    private float weight;

    /** The include value regex. */
    private String includeValueRegEx;

    /** The exclude value regex. */
    private String excludeValueRegEx;

    /**
     * Constructor.
     * 
     * @param element The configuration entry that defines this property.
     */
    public Property(Element element) {

        name = element.getAttribute(CONFIG_ATTRIBUTE.NAME);

        // Weight
        weight = 1f;
        // Missing weight defaults to 1. A value that is not a number makes Float.valueOf throw
        // NumberFormatException.
        if (element.hasAttribute(CONFIG_ATTRIBUTE.WEIGHT)) {
            weight = Float.valueOf(element.getAttribute(CONFIG_ATTRIBUTE.WEIGHT));
        }

        // Name
        name = element.getAttribute(CONFIG_ATTRIBUTE.NAME);

        // Include Value RegEx
        includeValueRegEx = null;
        // hasAttribute is checked so that an absent regex stays null, meaning no constraint, while
        // a present but empty regex matches only the empty value.
        if (element.hasAttribute(CONFIG_ATTRIBUTE.INCLUDE_VALUE_REGEX)) {
            includeValueRegEx = element.getAttribute(CONFIG_ATTRIBUTE.INCLUDE_VALUE_REGEX);
        }

        // Exclude Value RegEx
        excludeValueRegEx = null;
        if (element.hasAttribute(CONFIG_ATTRIBUTE.EXCLUDE_VALUE_REGEX)) {
            excludeValueRegEx = element.getAttribute(CONFIG_ATTRIBUTE.EXCLUDE_VALUE_REGEX);
        }
    }
    
    /**
     * Get the name of the property.
     * 
     * @return The name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the weight of the property used when evaluating matches against this property.
     * 
     * @return The weight.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Get the include value regex.
     * 
     * @return The include value regex.
     */
    public String getIncludeValueRegEx() {
        return includeValueRegEx;
    }

    /**
     * Get the exclude value regex.
     * 
     * @return The exclude value regex.
     */
    public String getExcludeValueRegEx() {
        return excludeValueRegEx;
    }

    /**
     * Determines how well the given value matches this property.
     * 
     * @param name The name of the property to match.
     * @param value The value of the property to match.
     * @return A score indicating a match. A zero score indicates no match.
     */
    public float match(String name, String value) {
        if (name.equals(getName())) {
            // String.matches must match the whole value, not part of it; an exclude match
            // overrides an include match.
            if ((getIncludeValueRegEx() == null || value.matches(getIncludeValueRegEx())) && (getExcludeValueRegEx() == null || !value.matches(getExcludeValueRegEx()))) {
                return getWeight();
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Name=" + getName() + "; Weight=" + getWeight() + "; IncludeValueRegEx=" + getIncludeValueRegEx() + "; ExcludeValueRegEx=" + getExcludeValueRegEx(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
   
}
