/*
 * Checks how GSProductVersionComparator orders versions and how it decides whether two versions
 * belong to the same product. The two factories vary only the fields under test and fix the rest,
 * so each assertion isolates one rule.
 */
package com.bellano.ishield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GSProductVersionComparatorTest
{
	private final GSProductVersionComparator comparator = new GSProductVersionComparator();

	private static GSProductVersion version( String version, int build )
	{
		return new GSProductVersion( "DEMO", version, version, build, "USA", "FULL" );
	}

	private static GSProductVersion product( String codeName, String language, String type )
	{
		return new GSProductVersion( codeName, "5.1", "5.1", 1200, language, type );
	}

	@Test
	public void versionStringsCompareBySegmentsThenBuildNumbers()
	{
		// Segments compare as numbers, one at a time. 5 ranks below 5.1 because it has no second
		// segment, yet 5.0 ranks above 5. 10 beats 9, where string order would not.
		assertTrue( comparator.compare( version( "5", 1 ), version( "5.1", 1 ) ) < 0 );
		assertTrue( comparator.compare( version( "5.0", 1 ), version( "5", 1 ) ) > 0 );
		assertTrue( comparator.compare( version( "5.10", 1 ), version( "5.9", 1 ) ) > 0 );
		// A non-numeric segment such as x counts the same as 0.
		assertEquals( 0, comparator.compare( version( "5.x", 1 ), version( "5.0", 1 ) ) );
		// Only when the version strings are equal does the build decide, so 1200 ranks below 1250.
		assertTrue( comparator.compare( version( "5.1", 1200 ), version( "5.1", 1250 ) ) < 0 );
	}

	@Test
	public void sameProductNeedsCodeNameTypeAndLanguageOrGeneric()
	{
		// GEN on either side matches any language, but the code name and product type must agree
		// exactly.
		assertTrue( comparator.isSameProduct( product( "DEMO", "USA", "FULL" ), product( "DEMO", "GEN", "FULL" ) ) );
		assertTrue( comparator.isSameProduct( product( "DEMO", "GEN", "FULL" ), product( "DEMO", "GER", "FULL" ) ) );
		assertFalse( comparator.isSameProduct( product( "DEMO", "USA", "FULL" ), product( "DEMO", "GER", "FULL" ) ) );
		assertFalse( comparator.isSameProduct( product( "DEMO", "GEN", "FULL" ), product( "DEMO", "GEN", "DEMO" ) ) );
		assertFalse( comparator.isSameProduct( product( "DEMO", "GEN", "FULL" ), product( "OTHER", "GEN", "FULL" ) ) );
		// A null language and type on the first version do not prevent a match.
		assertTrue( comparator.isSameProduct( product( "DEMO", null, null ), product( "DEMO", "USA", "FULL" ) ) );
	}
}
