/*
 * Holds the identity of one product version: a code name, a full and a short version string, a
 * build number, and an optional language and product type. The setters reject a null or empty code
 * name or version string and a negative build number. Language and product type accept any value,
 * including null. Equality and the hash follow the fields that are always set, and a null optional
 * field matches any value.
 */
package com.bellano.ishield;

import com.installshield.qjml.PropertyAccessible;

/**
 * A general representation of some product version properties.
 */
public class GSProductVersion implements Cloneable, PropertyAccessible
{
	private String m_codeName;
	private String m_versionString;
	private String m_shortVersionString;
	private int m_buildNumber;
	private String m_language;
	private String m_productType;


	/**
	 * Leaves every field unset; equals and hashCode assume the code name and version strings are
	 * non-null.
	 */
	public GSProductVersion()
	{
	}

	/**
	 * Each value passes through its setter, so the first invalid argument throws
	 * IllegalArgumentException; language and product type may be null.
	 */
	public GSProductVersion( String codeName, String versionString, String shortVersionString, int buildNumber, String language, String productType )
	{
		setCodeName( codeName );
		setVersionString( versionString );
		setShortVersionString( shortVersionString );
		setBuildNumber( buildNumber );
		setLanguage( language );
		setProductType( productType );
	}

	public String getCodeName() { return m_codeName; }
	public void setCodeName( String codeName )
	{
		if ( codeName == null || codeName.length() == 0 )
			throw new IllegalArgumentException( "Invalid product code name." );

		m_codeName = codeName;
	}

	public String getVersionString() { return m_versionString; }
	public void setVersionString( String versionString )
	{
		if ( versionString == null || versionString.length() == 0 )
			throw new IllegalArgumentException( "Invalid product version string." );

		m_versionString = versionString;
	}

	public String getShortVersionString() { return m_shortVersionString; }
	public void setShortVersionString( String shortVersionString )
	{
		if ( shortVersionString == null || shortVersionString.length() == 0 )
			throw new IllegalArgumentException( "Invalid product short version string." );

		m_shortVersionString = shortVersionString;
	}

	public int getBuildNumber() { return m_buildNumber; }
	public void setBuildNumber( int buildNumber )
	{
		// Zero is accepted; only negative build numbers are rejected.
		if ( buildNumber < 0 )
			throw new IllegalArgumentException( "Invalid product build number." );

		m_buildNumber = buildNumber;
	}

	public String getLanguage() { return m_language; }
	public void setLanguage( String language ) { m_language = language; }
	
	public String getProductType() { return m_productType; }
	public void setProductType( String productType ) { m_productType = productType; }
	
	public boolean equals( Object obj )
	{
		if ( obj instanceof GSProductVersion )
		{
			GSProductVersion pv = (GSProductVersion)obj;

			// The code name is compared ignoring case, but the version strings must match exactly,
			// so "5.1" and "5.10" differ.
			if ( m_codeName.equalsIgnoreCase( pv.m_codeName ) && 
				m_versionString.equals( pv.m_versionString ) &&
				m_shortVersionString.equals( pv.m_shortVersionString ) &&
				m_buildNumber == pv.m_buildNumber )
			{
				// compare languages and product types too, when both sides have them
				if ( m_language != null && pv.m_language != null && ! m_language.equalsIgnoreCase( pv.m_language ) )
					return false;
				
				// When either side has no language or product type, that field is not compared.
				// For example, "EN" against null passes, "EN" against "en" passes, and "EN"
				// against "DE" returns false.
				if ( m_productType != null && pv.m_productType != null && ! m_productType.equalsIgnoreCase( pv.m_productType ) )
					return false;
								
				return true;
			}
		}

		return false;
	}

	public int hashCode()
	{
		// Only the version string and build number feed the hash, because equal objects always
		// match exactly on both. For example, "5.1" with build 3 gives "5.1".hashCode() + 3.
		return m_versionString.hashCode() + m_buildNumber;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append( "GSProductVersion : [" );
		sb.append( " code name = " );
		sb.append( m_codeName );
		sb.append( " version string = " );
		sb.append( m_versionString );
		sb.append( " short version string = " );
		sb.append( m_shortVersionString );
		sb.append( " build number = " );
		sb.append( m_buildNumber );
		// add language and product type when available
		if ( m_language != null )
		{
			sb.append( " language = " );
			sb.append( m_language );
		}
		if ( m_productType != null )
		{
			sb.append( " product type = " );
			sb.append( m_productType );			
		}		
		sb.append( "]" );

		return sb.toString();
	}

	public Object clone()
	{
		// The copy goes through the validating constructor, so it throws IllegalArgumentException
		// unless the code name and both version strings are set.
		return new GSProductVersion( m_codeName, m_versionString, m_shortVersionString, m_buildNumber, m_language, m_productType );
	}

}
