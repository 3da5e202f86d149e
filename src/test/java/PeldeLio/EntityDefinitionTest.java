/*
 * Checks that EntityDefinition reads its name, summary, long description and entity type from
 * whatever element the AttributeMap currently points at, and leaves that position where it was. It
 * also checks how AttributeMap parses XML, moves between paths, and reports malformed input in
 * strict and lenient modes.
 */
package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntityDefinitionTest {
	@Test
	public void readsItsModelFromXml() {
		AttributeMap model = new AttributeMap(null, null);
		model.input("<Model><Entity Name=\"ga_Accounts\"/><Entity Name=\"ga_Goals\" EntityType=\"Report\">"
				+ "<Documentation><Summary>Goals</Summary><LongDescription>Goal &lt;completions&gt;</LongDescription>"
				+ "</Documentation></Entity></Model>");
		// The index in Entity[2] counts from one, so this selects the second Entity, ga_Goals.
		// Building the definition must not move the map, as the last path check in this block
		// confirms.
		model.moveTo("/Model/Entity[2]");
		EntityDefinition goals = new EntityDefinition("ga", model);
		assertEquals("ga_Goals", goals.getName());
		assertEquals("Goals", goals.getSummary());
		// The escaped &lt; and &gt; come back decoded as literal angle brackets.
		assertEquals("Goal <completions>", goals.getLongDescription());
		assertEquals("Report", goals.getEntityType());
		assertEquals("Goals", goals.stripPrefix(goals.getName()));
		assertEquals("/Model/Entity[2]", model.getCurrentPath());

		model.moveTo("/Model/Entity");
		EntityDefinition accounts = new EntityDefinition("ga", model);
		// A missing Summary or EntityType reads as an empty string, not null.
		assertEquals("", accounts.getSummary());
		assertEquals("", accounts.getEntityType());
		assertEquals("/Model/Entity", model.getCurrentPath());
	}

	@Test
	public void badPathsAndBadXml() {
		AttributeMap model = new AttributeMap(null, null);
		model.input("<Model><Entity/></Model>");
		// tryMoveTo reports an absent element by returning false. moveTo throws ProtocolException
		// instead, and afterwards the current path reads /Model.
		assertFalse(model.tryMoveTo("/Model/Entity[2]"));
		try {
			model.moveTo("/Other");
			fail();
		} catch (ProtocolException e) {
			assertEquals("/Model", model.getCurrentPath());
		}
		// Each string breaks one rule: an element left unclosed, an unquoted attribute value, an
		// unterminated comment, and a mismatched end tag. Strict mode rejects each of them with
		// XmlParseException.
		String[] bad = { "<Model><Entity></Model>", "<Model a=1/>", "<Model><!-- open", "<Model></Other>" };
		for (String xml : bad) {
			try {
				model.input(xml);
				fail(xml);
			} catch (XmlParseException e) {
			}
		}
		// With strict off, the same faults are tolerated: the unquoted value reads as 1, the
		// unclosed Entity can still be reached, and the fault is kept in getError rather than
		// thrown.
		model.setStrict(false);
		model.input("<Model a=1><Entity></Model>");
		assertEquals("1", model.getAttribute("a"));
		assertEquals(true, model.tryMoveTo("/Model/Entity"));
		assertEquals(true, model.getError().contains("does not close"));
	}
}
