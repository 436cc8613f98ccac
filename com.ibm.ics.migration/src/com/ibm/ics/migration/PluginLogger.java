package com.ibm.ics.migration;

import com.ibm.wbiserver.migration.ics.logging.AutoFlushStreamHandler;
import com.ibm.wbiserver.migration.ics.logging.CommandLineFormatter;
import com.ibm.wbiserver.migration.ics.logging.Logger;
import com.ibm.wbiserver.migration.ics.utils.NLSUtil;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Extends the Logger class to show logger output in the Eclipse plugin UI.
 */
public class PluginLogger extends Logger 
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2004, 2006."; //$NON-NLS-1$

  private static final ILog logger = Activator.getDefault().getLog();
  
  private IProgressMonitor monitor = null;
 

  public PluginLogger(
  		IProgressMonitor monitor) 
  {
    // Output is sent only to this console handler, not to parent handlers, and every level is let
    // through so that log() below makes the filtering decisions.
    super("com.ibm.wbiserver.migration.ics",
	    "com.ibm.wbiserver.migration.ics.logging.ICSMigrationPIIMessages");
    setUseParentHandlers(false);
    CommandLineFormatter formatter = new CommandLineFormatter();
    AutoFlushStreamHandler handler = new AutoFlushStreamHandler(System.out, formatter);
    handler.setLevel(Level.ALL);
    addHandler(handler);
    setLevel(Level.ALL);
    this.monitor = monitor;
  }


  /* (non-Javadoc)
   * @see java.util.logging.Logger#log(java.util.logging.LogRecord)
   */
  public void log(LogRecord record) 
  {
    // grab the message key and its parameters (if any)
    String key = record.getMessage();
    Object[] parameters = record.getParameters();
    
    // echo the same log level as the migration utilities
    if (record.getLevel().intValue() >= Level.SEVERE.intValue()) 
    {
      // write the message to the internal plugin error log
      String msg = NLSUtil.getString(key, parameters);
      logger.log(new Status(IStatus.ERROR, "com.ibm.ics.migration", 0 , msg, null));
    } 
    else if (record.getLevel().intValue() >= Level.WARNING.intValue())
    {
      // write the message to the internal plugin error log
      String msg = NLSUtil.getString(key, parameters);
      logger.log(new Status(IStatus.WARNING, "com.ibm.ics.migration", 0 , msg, null));	  
    }
    else if (record.getLevel().intValue() >= Level.INFO.intValue()) 
    {
      // write the message to the internal plugin error log
      String msg = NLSUtil.getString(key, parameters);
      logger.log(new Status(IStatus.INFO, "com.ibm.ics.migration", 0 , msg, null));
      // also show it in the task bar
      setTaskName(msg);
    }
  }

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#beginTask(java.lang.String, java.lang.Object[], int)
	 */
	public void beginTask(String key, Object[] parms, int totalWork) {
		String msg = NLSUtil.getString(key, parms);
		// All progress calls below go straight to the monitor passed in the constructor, which
		// therefore must not be null.
		monitor.beginTask(msg, totalWork);
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#setTaskName(java.lang.String, java.lang.Object[])
	 */
	public void setTaskName(String key, Object[] parms)
	{
		String msg = NLSUtil.getString(key, parms);
		monitor.setTaskName(msg);
	}


	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#subTask(java.lang.String, java.lang.Object[])
	 */
	public void subTask(String key, Object[] parms){
		String msg = NLSUtil.getString(key, parms);
		monitor.subTask(msg);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#done()
	 */
	public void done(){
		monitor.done();
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#internalWorked(double)
	 */
	public void internalWorked(double work) {
		monitor.internalWorked(work);
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#isCanceled()
	 */
	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#setCanceled(boolean)
	 */
	public void setCanceled(boolean value) {
		monitor.setCanceled(value);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbiserver.migration.ics.logging.Logger#worked(int)
	 */
	public void worked(int work) {
		monitor.worked(work);		
	}
}
