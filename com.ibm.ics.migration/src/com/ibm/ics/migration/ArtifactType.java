package com.ibm.ics.migration;

/**
 * The kinds of repository artifacts, each with the text shown for it.
 */
public enum ArtifactType {
	BOSINESS_OBJECT("Business Object"), //$NON-NLS-1$
	COLLABORATION_OBJECT("Collaboration Object"), //$NON-NLS-1$
	COLLABORATION_TEMPLATE("Collaboration Template"), //$NON-NLS-1$
	CONNECTOR("Connector"), //$NON-NLS-1$
	MAP("Map"), //$NON-NLS-1$
	RELATIONSHIP("Relationship"), //$NON-NLS-1$
	CONNECTION_POOL("Connection Pool"), //$NON-NLS-1$
	SCHEDULER("Scheduler"); //$NON-NLS-1$

	private String text;

	/**
	 * Constant names may change, but the texts may not: getType and the summary sort both go by
	 * text.
	 */
	private ArtifactType(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * Returns the type whose display text equals the given text, or null when none does.
	 */
	public static ArtifactType getType(String text) {
		for (ArtifactType type : values()) {
			// An exact, case-sensitive match; a null text matches nothing, so null is returned.
			if (type.toString().equals(text)) {
				return type;
			}
		}
		return null;
	}
}
