/*
 * Holds one row of a selection summary table: a selected flag, an artifact type, a name and a
 * read-only flag, optionally built from a DependArtifact. Rows can be compared by a chosen table
 * column for sorting.
 */
package com.ibm.ics.migration;

import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import java.text.Collator;
import java.util.Locale;

public class SummaryData {
	public static final String COPYRIGHT = "\ufffd Copyright Northwind Traders 2010.";
	/**
	 * The artifact constructor never sets this field, so rows built from a DependArtifact always
	 * start selected.
	 */
	private boolean selected = true;
	private ArtifactType type;
	private String name;
	/**
	 * Neither constructor sets this field, so every row starts read-only until setReadonly is
	 * called.
	 */
	private boolean readonly = true;
	private DependArtifact artifact = null;

	public DependArtifact getArtifact() {
		return this.artifact;
	}

	/**
	 * Created for each row with the default locale at construction, so the type and name columns
	 * sort in locale order rather than by raw character codes.
	 */
	Collator collator = Collator.getInstance(Locale.getDefault());

	public SummaryData(boolean selected, ArtifactType type, String name) {
		super();
		this.selected = selected;
		this.type = type;
		this.name = name;
	}

	public SummaryData(DependArtifact artifact) {
		this.type = backendType2ArtifactType(artifact.getType());
		this.name = artifact.getName();
		this.artifact = artifact;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArtifactType getType() {
		return type;
	}

	public void setType(ArtifactType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Column 0 puts selected rows first: selected against unselected gives -1, the reverse gives
	 * 1, and equal flags give 0. Column 1 compares type names and column 2 compares names. Any
	 * other column gives 0.
	 */
	public int compareTo(SummaryData target, int sortColumnNumber) {
		int result = 0;

		if (sortColumnNumber == 0) {
			if (this.selected == target.selected)
				result = 0;
			else if (this.selected && !target.selected)
				result = -1;
			else if (!this.selected && target.selected)
				result = 1;
		} else if (sortColumnNumber == 1) {
			result = collator.compare(this.getType().toString(), target
					.getType().toString());
		} else if (sortColumnNumber == 2) {
			result = collator.compare(this.getName(), target.getName());
		}

		return result;
	}

	/**
	 * Converts a 'backend' type name to an artifact type name.
	 * 
	 * @param type type of artifact
	 * @return an ArtifactType corresponding to the 'backend type'
	 */
	private ArtifactType backendType2ArtifactType(String type)
	{
		if( "BusinessObject".equals( type ) )
		{
			return ArtifactType.BOSINESS_OBJECT;
		}
		else if( "Collaboration".equals( type ) )
		{
			return ArtifactType.COLLABORATION_OBJECT;
		}
		else if( "CollaborationTemplate".equals( type ) )
		{
			return ArtifactType.COLLABORATION_TEMPLATE;
		}
		else if( "Connector".equals( type ) )
		{
			return ArtifactType.CONNECTOR;
		}
		else if( "NativeMap".equals( type ) )
		{
			return ArtifactType.MAP;
		}
		else if( "Relationship".equals( type ) )
		{
			return ArtifactType.RELATIONSHIP;
		}
		else if( "DBConnection".equals( type ) )
		{
			return ArtifactType.CONNECTION_POOL;
		}
		else if( "Schedule".equals( type ) )
		{
			return ArtifactType.SCHEDULER;
		}
		
		// Any type name not listed above, including null, yields a null type.
		return null;
	}
}
