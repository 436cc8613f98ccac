package com.ibm.ics.migration;

/**
 * Root of the exception hierarchy for operational failures within the migration plugin.
 */
public class MigrationException extends Exception {

    public static final String COPYRIGHT = "\ufffd Copyright Example Corporation 2008, 2010."; //$NON-NLS-1$
    
    /** The required serialVersion UID. */
    private static final long serialVersionUID = 1L;
    
    /**
     * The no-argument constructor is protected, so outside code must supply a cause, while
     * subclasses may omit it.
     */
    protected MigrationException() { }
    
    public MigrationException(Throwable t) {
        super(t);
    }
    
}
