/*
 * User entry error for a project name that contains characters from INVALID_CHARACTERS; the
 * message lists only the characters that actually occur.
 */
package com.ibm.ics.migration;

import java.util.ArrayList;

public class InvalidProjectNameException extends InvalidUserEntryException {

	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;
	
	public static String[] INVALID_CHARACTERS = {".", "*", ":", "\"", "<", ">", "?", "/", "\\", "|"};   

	private String projectName;
	
	public InvalidProjectNameException(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getMessage() {
		return Messages.applyParameters(Messages.InvalidProjectName_Message, getInvalidCharacters().toString());
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	/**
	 * Returns the offending characters in array order, each at most once; e.g. my.proj/a gives [.,
	 * /], which getMessage substitutes as text for {0}.
	 */
	public ArrayList<String> getInvalidCharacters() {
		ArrayList<String> invalidCharacters = new ArrayList<String>();
		for (String character : INVALID_CHARACTERS) {
			if (projectName.contains(character)) {
				invalidCharacters.add(character);
			}
		}
		return invalidCharacters;
	}
}
