/*
 * An import wizard built on the Eclipse file-system import wizard that walks the user through a
 * migration. addPages creates a single MigrationContext and passes it to all nine pages, so they
 * all share that state. setContainer registers a PageChangingListener on the dialog. canFinish
 * allows Finish only from a complete SummaryPage. performFinish runs PerformMigrationProcess,
 * which executes the Migrator, shows a result dialog and then clears the ImageRegistry.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Logger;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.Migrator;
import com.ibm.ics.migration.PageChangingListener;
import com.ibm.ics.migration.util.Log;
import com.ibm.wbiserver.migration.ics.ArtifactException;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.wizards.datatransfer.FileSystemImportWizard;

public class ImportWizard extends FileSystemImportWizard {
	
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2008, 2009."; //$NON-NLS-1$
	
	private static final String BACKGROUND_IMAGE_PATH = "/img/migrate_background.gif"; //$NON-NLS-1$
	
	private MigrationContext migrationContext;
	
	/**
	 * {@inheritDoc}
	 */
	public void addPages() {
		setWindowTitle(Messages.WizardWindowTitle);
		setNeedsProgressMonitor(true);
		
		setHelpAvailable(true);
		
		// A missing background image is only logged, and the wizard opens without it.
		try {
			setDefaultPageImageDescriptor(ImageRegistry.getImageDescriptor(BACKGROUND_IMAGE_PATH));
		} catch (IOException e) {
			Log.write(e);
		}
		
		// The context exists only after addPages, so getMigrationContext returns null before the
		// pages are added.
		migrationContext = new MigrationContext();
		
		// The order of these addPage calls is the order in which the pages appear.
		super.addPage(new RepositorySelectionPage(migrationContext));
		super.addPage(new ArtifactsSelectionPage(migrationContext));
		super.addPage(new CurrentSelectiveSummaryPage(migrationContext));
		super.addPage(new ModifySelectedArtifactsPage(migrationContext));
		super.addPage(new FinalSelectiveSummaryPage(migrationContext));
		super.addPage(new ConnectorConfigurationPage(migrationContext));
		super.addPage(new ConversionOptionsPage(migrationContext));
		super.addPage(new NamingLibrariesPage(migrationContext));
		super.addPage(new SummaryPage(migrationContext));
	}
	
	/**
	 * The dialog that shows the pages runs the save()/load() of each page change through the
	 * PageChangingListener.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		// The listener is added only when no container is set yet, so a later setContainer call
		// cannot register a second listener. Containers that are not a WizardDialog get none.
		if (getContainer() == null && wizardContainer instanceof WizardDialog) {
			((WizardDialog) wizardContainer).addPageChangingListener(new PageChangingListener(this));
		}
		super.setContainer(wizardContainer);
	}
	
	/**
	 * Finish ends the flow on the summary page; the pages on the way there had to be complete,
	 * while the pages of a path not taken are not asked.
	 */
	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		return page instanceof SummaryPage && page.isPageComplete();
	}
	
	public MigrationContext getMigrationContext() {
		return migrationContext;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performFinish() {
		try {
			// fork=false runs the migration on the UI thread, and cancelable=true lets the
			// progress monitor be cancelled. Any exception is logged, and the method still returns
			// true, so the dialog closes.
			getContainer().run(false, true, new PerformMigrationProcess(this));
		} catch (Exception e) {
			Log.write(e);
		}
		return true;
	}
	
	/**
	 * For each page, load pulls the context data into the page and save then writes the page's
	 * state back. The cast requires every page to be an ImportWizardPage.
	 */
	public void load() {
		for (IWizardPage page : getPages()) {
			((ImportWizardPage)page).load();
			((ImportWizardPage)page).save();
		}
	}
	
	public class PerformMigrationProcess implements IRunnableWithProgress {

		public ImportWizard wizard;
		public Logger logger;
		
		public PerformMigrationProcess(ImportWizard wizard) {
			this.wizard = wizard;
			this.logger = new Logger();
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor progressMonitor) {
			// An ArtifactException gives a WARNING result dialog. Any other exception is logged
			// and gives a FAIL dialog. In every case the finally block clears the image caches.
			try {
				Migrator migrator = new Migrator(getMigrationContext());
				migrator.executeMigration(getContainer(), progressMonitor, logger);
				new ResultDialog(wizard, logger).open();
			} catch (ArtifactException e) {
				new ResultDialog(wizard, e, ResultDialog.Result.WARNING, logger).open();
			} catch (Exception e) {
				Log.write(e);
				new ResultDialog(wizard, e, ResultDialog.Result.FAIL, logger).open();
			} finally {
				// clear the cached images and their temporary files
				ImageRegistry.clear();
			}
		}
	}
}
