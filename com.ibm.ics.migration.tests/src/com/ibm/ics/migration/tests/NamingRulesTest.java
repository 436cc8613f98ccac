package com.ibm.ics.migration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ics.migration.InvalidProjectNameException;
import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.MigrationContext;
import com.ibm.ics.migration.ui.RepositorySelectionPage;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The characters a module or library name may not hold, and the placeholder filling of
 * Messages.applyParameters that builds the error message.
 */
public class NamingRulesTest {

	@Test
	public void everyListedCharacterMakesTheNameInvalid() {
		RepositorySelectionPage page = new RepositorySelectionPage(new MigrationContext());
		// Each listed character is placed between letters, so it is the only one present.
		for (String c : InvalidProjectNameException.INVALID_CHARACTERS) {
			String name = "Shared" + c + "Module";
			InvalidProjectNameException e = new InvalidProjectNameException(name);
			assertEquals(List.of(c), e.getInvalidCharacters(), name);
			// The message shows the character in brackets and has no placeholder left.
			assertTrue(e.getMessage().contains("[" + c + "]") && !e.getMessage().contains("{0}"), e.getMessage());
			assertFalse(page.isValidArtifactModuleName(name), name);
		}
		// each found character once, in list order
		assertEquals(List.of(".", "|"), new InvalidProjectNameException("a|b.c.d").getInvalidCharacters());
		// Underscore, hyphen, digits and space are not on the list.
		assertTrue(new InvalidProjectNameException("Shared_Module-1 x").getInvalidCharacters().isEmpty());
		assertTrue(page.isValidArtifactModuleName("Shared_Module-1 x"));
		// An empty name is invalid even though it holds no listed character.
		assertFalse(page.isValidArtifactModuleName(""));
	}

	@Test
	public void applyParametersFillsEveryPlaceholderOfStringParameters() {
		// non-String (and null) parameters leave their placeholder; replacement text is literal
		assertEquals("x$0 {1} x$0 {2} y", Messages.applyParameters("{0} {1} {0} {2} {3}", "x$0", 5, null, "y"));
	}
}
