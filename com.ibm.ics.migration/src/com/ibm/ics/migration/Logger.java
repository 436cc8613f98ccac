/*
 * Collects IStatus entries in arrival order and records when each was added, so the entries can be
 * listed with their times.
 */
package com.ibm.ics.migration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;

public class Logger {

	private ArrayList<IStatus> statusList = new ArrayList<IStatus>();
	
	private Hashtable<IStatus, GregorianCalendar> timeStamps = new Hashtable<IStatus, GregorianCalendar>();
	
	public ArrayList<IStatus> getStatusList() {
		return statusList;
	}
	
	Hashtable<IStatus, GregorianCalendar> getTimeStamps() {
		return timeStamps;
	}
	
	public String getTimestamp(IStatus status) {
		GregorianCalendar cal = timeStamps.get(status);
		// Formats to millisecond precision in the default time zone; a status that was never added
		// has no entry here.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$
		return simpleDateFormat.format(cal.getTime());
	}

	public void add(IStatus status) {
		getStatusList().add(status);
		// Keyed by the status itself, so adding the same status again appends it twice to the list
		// but keeps only the newer time.
		timeStamps.put(status, new GregorianCalendar());
	}
}
