package com.bellano.ishield;

import java.util.Comparator;

/**
 * A class for comparing two product versions. The comparison is made according to the version strings and build numbers.
 * The comparator can be used to sort a group of product version objects.
 * A parameter can be provided in the constructor to store the intended order (ascending or descending); by default
 * the ascending order is selected. The comparison itself always yields the ascending order.
 */
public class GSProductVersionComparator implements Comparator
{
	/**
	 * Only stored; compare never reads it and always yields the ascending order.
	 */
	protected boolean m_ascending = true;


	/**
	 * Creates a comparator object with an ascending order list.
	 */
	public GSProductVersionComparator()
	{
		this( true );
	}

	/**
	 * Creates a comparator object.
	 *
	 * @param  ascending Specifies whether the group the comparator works on is meant to be ordered ascending or descending.
	 */
	public GSProductVersionComparator( boolean ascending )
	{
		m_ascending = ascending;
	}

	/**
	 * Compares two product version objects.
	 *
	 * @param  obj1 The first object to be compared with the second.
	 * @param  obj2 The second object to be compared with the first.
	 * @return an integer that indicates whether the first product version is greater than, less than,
	 * or equal to the second product version.
	 */
	public int compare( Object obj1, Object obj2 )
	{
		GSProductVersion version1 = (GSProductVersion)obj1;
		GSProductVersion version2 = (GSProductVersion)obj2;
		int cmpResult = 0;

		// Build numbers decide only when the version strings compare equal.
		if ( ( cmpResult = compareVersionStrings( version1.getVersionString(), version2.getVersionString() ) ) != 0 )
			return cmpResult;

		return compareBuildNumbers( version1.getBuildNumber(), version2.getBuildNumber() );
	}

	/**
	 * Decides whether the given two objects represent the same product or not.
	 * 
	 * @param obj1 The first object to compare.
	 * @param obj2 The second object to compare.
	 * @return a boolean value as the first object represents the same product as the second.
	 */
	public boolean isSameProduct( Object obj1, Object obj2 )
	{
		GSProductVersion version1 = (GSProductVersion)obj1;
		GSProductVersion version2 = (GSProductVersion)obj2;
		
		// the languages match if they are equal or either of them is the generic one; a product type
		// or language that is not set matches any, as in GSProductVersion.equals
		if ( version1.getCodeName().compareTo( version2.getCodeName() ) == 0 &&
			 ( version1.getProductType() == null || version2.getProductType() == null ||
			   version1.getProductType().compareTo( version2.getProductType() ) == 0 ) &&
			 ( version1.getLanguage() == null || version2.getLanguage() == null ||
			   version1.getLanguage().compareTo( "GEN" ) == 0 || version2.getLanguage().compareTo( "GEN" ) == 0 ||
			   version1.getLanguage().compareTo( version2.getLanguage() ) == 0 ) )
			return true;

		return false;
	}

	private static final int compareVersionStrings( String version1, String version2 )
	{
		String v1 = version1;
		String v2 = version2;

		while ( true )
		{
			// find the dots
			int i1 = v1.indexOf( '.' );
			int i2 = v2.indexOf( '.' );
			int n1;

			try
			{
				// A non-numeric segment counts as 0, so "5.x" compares equal to "5.0".
				n1 = Integer.parseInt( ( i1 != -1 ? v1.substring( 0, i1 ) : v1 ) );
			}
			catch ( NumberFormatException nfex )
			{
				n1 = 0;
			}

			int n2;

			try
			{
				n2 = Integer.parseInt( ( i2 != -1 ? v2.substring( 0, i2 ) : v2 ) );
			}
			catch ( NumberFormatException nfex )
			{
				n2 = 0;
			}

			if ( n1 != n2 )
				return ( n1 < n2 ? -1 : 1 );

			if ( i1 == -1 && i2 == -1 )
			{
				return 0;
			}
			else if ( i1 == -1 )
			{
				// When all segments so far are equal, the shorter string is the smaller one: "5"
				// sorts before "5.1", and also before "5.0".
				return -1;
			}
			else if ( i2 == -1 )
			{
				return 1;
			}

			v1 = v1.substring( i1 + 1 );
			v2 = v2.substring( i2 + 1 );
		}   // while
	}

	private static final int compareBuildNumbers( int buildNumber1, int buildNumber2 )
	{
		if ( buildNumber1 < buildNumber2 )
			return -1;
		else if ( buildNumber1 > buildNumber2 )
			return 1;

		return 0;
	}

}
