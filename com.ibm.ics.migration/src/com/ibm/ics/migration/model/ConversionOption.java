/*
 * Holds a three-state setting (NULL for unset, TRUE, FALSE) plus an optional message key that
 * resolves to a localized description. The value travels as the enum name, which toString gives
 * and setValue(String) parses back.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;

public class ConversionOption
{
    public enum Option { NULL, TRUE, FALSE };
    
    public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
    
    private Option value;
    private String descriptionKey;

    public ConversionOption()
    {
        setValue(Option.NULL);
    }

    public ConversionOption(Option value)
    {
        setValue(value);
    }

    public void setValue(String value)
    {
        // Option.valueOf needs an exact constant name such as TRUE; any other text throws
        // IllegalArgumentException.
        this.value = Option.valueOf(value);
    }
    
    public void setValue(Option value)
    {
        this.value = value;
    }

    public Option getValue()
    {
        return value;
    }
    
    public void setDescriptionKey(String value)
    {
        this.descriptionKey = value;
    }

    public String getDescription()
    {
        return Messages.getString(this.descriptionKey);
    }
    
    public String toString()
    {
        return getValue().toString();
    }
}
