package com.ibm.ics.migration;

import com.ibm.wbiserver.migration.ics.Parameters;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Loads the repository set in the parameters into the environment manager, so the selective
 * migration pages can list its artifacts and their dependencies.
 */
public class InitEnvironmentProcess implements IRunnableWithProgress {

	/**
	 * Parameters.INSTANCE must already hold the input jar, which MigrationContext.setRepository
	 * sets.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Conversion logging goes to this dialog's monitor while the repository is read.
		com.ibm.wbiserver.migration.ics.logging.Logger.INSTANCE = new PluginLogger(monitor);
		// The logger set above stays in place after run returns, whether init succeeds or throws.
		try {
			EnvironmentManager.INSTANCE.init(Parameters.INSTANCE.getInputJar());
		} catch (Exception e) {
			// IRunnableWithProgress reports failures to the context that ran it by wrapping them
			// in InvocationTargetException.
			throw new InvocationTargetException(e);
		}
	}
}
