package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ics.migration.ArtifactType;
import com.ibm.ics.migration.SummaryData;
import com.ibm.wbiserver.migration.ics.selective.models.DependArtifact;

import org.junit.jupiter.api.Test;

/**
 * How the selective summary tables sort their rows (SummaryData.compareTo by column) and how an
 * engine artifact's type becomes the ArtifactType shown.
 */
public class SummaryDataRulesTest {

	@Test
	public void compareToSortsByTheChosenColumn() {
		// each pair is ordered one way by its column and the other way by the other columns
		SummaryData pool = new SummaryData(false, ArtifactType.CONNECTION_POOL, "zeta");
		SummaryData map = new SummaryData(true, ArtifactType.MAP, "Alpha");
		// column 0: selected first
		assertEquals(1, pool.compareTo(map, 0));
		assertEquals(-1, map.compareTo(pool, 0));
		// Equal selection gives 0, whatever the type and name.
		assertEquals(0, map.compareTo(new SummaryData(true, ArtifactType.CONNECTION_POOL, "b"), 0));
		// column 1: by type text ("Connection Pool" < "Map"), not by declaration order
		assertTrue(pool.compareTo(map, 1) < 0);
		assertTrue(map.compareTo(pool, 1) > 0);
		// column 2: by name, ignoring case differences at the first letter ("apple" < "Banana")
		SummaryData apple = new SummaryData(false, ArtifactType.SCHEDULER, "apple");
		SummaryData banana = new SummaryData(true, ArtifactType.BOSINESS_OBJECT, "Banana");
		assertTrue(apple.compareTo(banana, 2) < 0);
		assertTrue(banana.compareTo(apple, 2) > 0);
		// A column index outside 0 to 2 compares as equal.
		assertEquals(0, apple.compareTo(banana, 3));
	}

	@Test
	public void engineTypesMapToArtifactTypes() {
		String[] backendTypes = { "BusinessObject", "Collaboration", "CollaborationTemplate", "Connector", "NativeMap",
				"Relationship", "DBConnection", "Schedule" };
		ArtifactType[] types = { ArtifactType.BOSINESS_OBJECT, ArtifactType.COLLABORATION_OBJECT,
				ArtifactType.COLLABORATION_TEMPLATE, ArtifactType.CONNECTOR, ArtifactType.MAP, ArtifactType.RELATIONSHIP,
				ArtifactType.CONNECTION_POOL, ArtifactType.SCHEDULER };
		// backendTypes and types are parallel arrays: entry i of one maps to entry i of the other.
		for (int i = 0; i < types.length; i++) {
			assertSame(types[i], new SummaryData(new DependArtifact(backendTypes[i], "A", "x/A.xml")).getType(), backendTypes[i]);
		}
		assertNull(new SummaryData(new DependArtifact("Unknown", "A", "Unknown/A.xml")).getType());
		// The engine type is matched case-sensitively.
		assertNull(new SummaryData(new DependArtifact("businessobject", "A", "x/A.xml")).getType());
	}

	@Test
	public void artifactTypeComesBackFromItsText() {
		for (ArtifactType type : ArtifactType.values()) {
			// This round trip holds for every constant only while no two constants share a display
			// text.
			assertSame(type, ArtifactType.getType(type.toString()));
		}
		// the display text, not the constant name
		assertNull(ArtifactType.getType("MAP"));
		assertNull(ArtifactType.getType("Unknown"));
	}
}
