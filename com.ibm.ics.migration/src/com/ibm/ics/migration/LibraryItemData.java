/*
 * Holds one library's hash code and name, plus three name lists for business objects, maps and
 * relationships that the add methods extend.
 */
package com.ibm.ics.migration;

import java.util.ArrayList;

/**
 * One library proposed by the library splitter: its hash code, the name the user gave it and the
 * names of its business objects, maps and relationships.
 */
public class LibraryItemData {

	private String libraryHashCode;
	private String libraryName;
	/**
	 * Each list starts empty. Its getter returns the list itself, not a copy, so a caller's
	 * changes show here. Its setter replaces the list with the caller's own.
	 */
	private ArrayList<String> selectedBOList = new ArrayList<String>();
	private ArrayList<String> selectedMapList = new ArrayList<String>();
	private ArrayList<String> selectedRelList = new ArrayList<String>();

	public String getLibraryHashCode() {
		return libraryHashCode;
	}

	public void setLibraryHashCode(String libraryHashCode) {
		this.libraryHashCode = libraryHashCode;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public void addSelectedBO(String name) {
		selectedBOList.add(name);
	}

	public void addSelectedMap(String name) {
		selectedMapList.add(name);
	}

	public void addSelectedRel(String name) {
		selectedRelList.add(name);
	}

	public ArrayList<String> getSelectedBOList() {
		return selectedBOList;
	}

	public void setSelectedBOList(ArrayList<String> selectedBOList) {
		this.selectedBOList = selectedBOList;
	}

	public ArrayList<String> getSelectedMapList() {
		return selectedMapList;
	}

	public void setSelectedMapList(ArrayList<String> selectedMapList) {
		this.selectedMapList = selectedMapList;
	}

	public ArrayList<String> getSelectedRelList() {
		return selectedRelList;
	}

	public void setSelectedRelList(ArrayList<String> selectedRelList) {
		this.selectedRelList = selectedRelList;
	}
}
