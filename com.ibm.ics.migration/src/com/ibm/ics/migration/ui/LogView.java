package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Logger;
import com.ibm.ics.migration.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Read-only table of the logger's statuses, newest first, with a severity icon and a timestamp.
 */
public class LogView extends Composite {
	
	private Logger logger;
	
	/**
	 * Construct a LogView custom control.
	 * @param parent Parent composite
	 * @param style SWT style flags
	 * @param logger The logger object that should be used as the data model for this view
	 */
	public LogView(Composite parent, int style, Logger logger) {
		super(parent, style);
		this.logger = logger;
		createControl();
	}
	
	/**
	 * Construct the UI for the view
	 */
	public void createControl() {
		
		setLayout(new FillLayout());
		
		Table table = new Table(this, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		
		TableColumn tc = new TableColumn(table, SWT.NONE);
		tc.setResizable(true);
		tc.setWidth(300);
		tc.setText(Messages.MessageColumn_Title);

		tc = new TableColumn(table, SWT.NONE);
		tc.setResizable(true);
		tc.setWidth(50);
		tc.setText(Messages.DateColumn_Title);
		
		// Runs in reverse so the newest entry comes first.
		for (int i = logger.getStatusList().size()-1; i >= 0; i--) {
			IStatus status = logger.getStatusList().get(i);
			TableItem tableItem = new TableItem(table, SWT.NONE);
			int severity = status.getSeverity();
			// Other severities, such as OK or CANCEL, get no icon.
			if (severity == IStatus.ERROR) {
				// error
				tableItem.setImage(0, PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
			} else if (severity == IStatus.WARNING) {
				// warning
				tableItem.setImage(0, PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
			} else if (severity == IStatus.INFO) {
				// info
				tableItem.setImage(0, PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_INFO_TSK));
			}

			tableItem.setText(0, status.getMessage());
			tableItem.setText(1, logger.getTimestamp(status));
		}
		// Pack the column for the timestamp after the values have been set
		tc.pack();
	}
}
