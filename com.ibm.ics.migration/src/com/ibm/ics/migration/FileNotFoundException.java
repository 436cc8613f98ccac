/*
 * User entry error that names a missing file; getMessage binds its absolute path into a localized
 * template. Unqualified uses of this name within the package resolve to this class, not to
 * java.io.
 */
package com.ibm.ics.migration;

import java.io.File;

public class FileNotFoundException extends InvalidUserEntryException {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;
	
	private File file;
		
	public FileNotFoundException(File file) {
		this.file = file;
	}
		
	public File getFile() {
		return file;
	}
	
	@Override
	public String getMessage() {
		return Messages.bind(Messages.FileNotFoundException_Message, getFile().getAbsolutePath());
	}
}
