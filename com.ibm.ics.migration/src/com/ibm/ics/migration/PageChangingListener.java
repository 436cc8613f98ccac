/*
 * Keeps wizard page state in step as the user moves between pages of the migration import wizard:
 * before each change it usually saves the page being left and loads the page being entered, so
 * data passes from page to page through their save() and load() methods. Two transitions first run
 * long work in the wizard container: leaving repository selection for artifact selection
 * initialises the environment, and leaving conversion options for library naming initialises the
 * library splitter. A change is ignored unless both the page being left and the page being entered
 * are ImportWizardPage instances.
 */
package com.ibm.ics.migration;

import com.ibm.ics.migration.ui.ArtifactsSelectionPage;
import com.ibm.ics.migration.ui.ConnectorConfigurationPage;
import com.ibm.ics.migration.ui.ConversionOptionsPage;
import com.ibm.ics.migration.ui.CurrentSelectiveSummaryPage;
import com.ibm.ics.migration.ui.FinalSelectiveSummaryPage;
import com.ibm.ics.migration.ui.ImportWizardPage;
import com.ibm.ics.migration.ui.ModifySelectedArtifactsPage;
import com.ibm.ics.migration.ui.NamingLibrariesPage;
import com.ibm.ics.migration.ui.RepositorySelectionPage;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.selective.EnvironmentManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;

/**
 * This class implements the lifecycle for all of the pages in the migration
 * wizard. Whenever the current page is about to change, we can do the
 * save()/load() sequence for all of the page classes.
 */
public class PageChangingListener implements IPageChangingListener {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2010.";
	IWizard wizard = null;

	public PageChangingListener(IWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * The branches are tested in order. Most of them do the same save-then-load as the final else,
	 * which covers every other pair of pages, including moves back to an earlier page.
	 */
	public void handlePageChanging(PageChangingEvent event) {
		if (event.getCurrentPage() instanceof ImportWizardPage && event.getTargetPage() instanceof ImportWizardPage) {
			ImportWizardPage currPage = (ImportWizardPage) event.getCurrentPage();
			ImportWizardPage nextPage = (ImportWizardPage) event.getTargetPage();
			if (currPage instanceof RepositorySelectionPage && nextPage instanceof ArtifactsSelectionPage) {
				try {
					// Runs in the UI thread (fork false) and can be cancelled. A failure is only
					// logged, and the next page is still loaded. The repository page is never
					// saved on this path.
					wizard.getContainer().run(false, true, new InitEnvironmentProcess(
							));
				} catch (Exception e) {
					Log.write(e);
				}		

				nextPage.load();
			} else if (currPage instanceof ArtifactsSelectionPage && nextPage instanceof CurrentSelectiveSummaryPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof CurrentSelectiveSummaryPage && nextPage instanceof ModifySelectedArtifactsPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof ModifySelectedArtifactsPage && nextPage instanceof FinalSelectiveSummaryPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof FinalSelectiveSummaryPage && nextPage instanceof ConnectorConfigurationPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof RepositorySelectionPage && nextPage instanceof ConnectorConfigurationPage) {
				// do not change the artifact dependency for this case
				nextPage.load();
			} else if (currPage instanceof ModifySelectedArtifactsPage && nextPage instanceof ConnectorConfigurationPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof ModifySelectedArtifactsPage && nextPage instanceof ConversionOptionsPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof FinalSelectiveSummaryPage && nextPage instanceof ConversionOptionsPage) {
				currPage.save();
				nextPage.load();
			} else if (currPage instanceof ConversionOptionsPage && nextPage instanceof NamingLibrariesPage) {
				currPage.save();
				
				try {
					wizard.getContainer().run(false, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							
							// Replaces the migration library's global logger, so its messages are
							// reported through this operation's progress monitor.
							com.ibm.wbiserver.migration.ics.logging.Logger.INSTANCE = new PluginLogger(monitor);
							
							Logger logger = new Logger();
							
						    LogListener logListener = new LogListener(Activator.getDefault().getLog(), logger);
						    
						    Activator.getDefault().getLog().addLogListener(logListener);
						    
							// Background jobs are suspended only while the splitter is
							// initialised. Any Exception from initialisation is caught and logged,
							// so the listener is disposed and the jobs are resumed even when it
							// fails.
							Job.getJobManager().suspend();
							
							try {
								EnvironmentManager.INSTANCE.initLibSplitter();
							} catch (Exception ex) {
								Log.write(ex);
							}
							
							logListener.dispose();
							
							Job.getJobManager().resume();
						}
					});
				} catch (Exception e) {
					Log.write(e);
				}
				
				nextPage.load();
			} else {
				currPage.save();
				nextPage.load();
			}
		}
	}

}
