package com.ibm.ics.migration;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the migration plug-in; it keeps the running instance.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.ics.migration"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The field is set only after super.start returns, so getDefault stays null if start
		// throws.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The field is cleared before super.stop, so callers no longer see the instance while it
		// shuts down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the running instance, or null while the bundle is not started.
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
