/*
 * Gathers the installed products that two subclass-defined registry searches report, and builds
 * each product from a ProductVersion.xml file in its install directory. search runs the installer
 * registry search first and the platform registry search second, so when both report the same
 * location, the entry from the installer registry is the one kept. Subclasses pass candidate
 * directories to createInstalledProduct and hand non-null results to addInstalledProduct. The list
 * is never cleared, so a second search on the same instance also returns the products found
 * earlier.
 */
package com.bellano.ishield;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.wizard.service.WizardServices;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for finding installed products.
 *
 * The search for an installed product is done according to a predefined order:
 * - Search the InstallShield Installer's own registry
 * - Search the platform's own registry.
 */

public abstract class GSInstalledProductFinder implements PropertyAccessible
{
    protected WizardServices            m_services;
    /**
     * Keeps products in the order they were added; addInstalledProduct keeps out a second entry
     * for an install location already in the list.
     */
    private ArrayList                   m_installedProducts;
    /**
     * Default constructor.
     */
    protected GSInstalledProductFinder()
    {
        // This constructor leaves m_services null until setServices is called.
        m_installedProducts = new ArrayList();
    }

    /**
     * Constructor.
     *
     * @param   services    The wizard services.
     */
    protected GSInstalledProductFinder( WizardServices services )
    {
        // this() creates the list first; setServices then throws on null services.
        this();
        setServices( services );
    }

    /**
     * Gets the wizard services for this installed product finder.
     *
     * @return  The wizard services.
     */
    public WizardServices getServices()
    {
        return m_services;
    }

    /**
     * Sets the wizard services for this installed product finder.
     *
     * @param   services    The wizard services.
     */
    public void setServices( WizardServices services )
    {
        if( services == null )
            throw new IllegalArgumentException( "Invalid wizard services." );

        m_services = services;
    }

    /**
     * Searches for installed products.
     *
     * @return  The array of installed products, if found.
     */
    public GSInstalledProduct[] search()
    {
        searchInstallerRegistry();
        searchPlatformRegistry();

        // When nothing was found, the result is null rather than an empty array, so callers must
        // check for null.
        GSInstalledProduct[]    installedProducts = null;

        if( m_installedProducts.size() > 0 )
        {
            installedProducts = (GSInstalledProduct[])m_installedProducts.toArray( new GSInstalledProduct[m_installedProducts.size()] );
        }

        return installedProducts;
    }

    /**
     * Adds an installed product to the list.
     *
     * @param   installedProduct  The installed product.
     *
     * @remarks Ensures that products with the same install location are not added twice.
     */
    protected void addInstalledProduct( GSInstalledProduct installedProduct )
    {
        Iterator    i = m_installedProducts.iterator();
        boolean     isExists = false;

        while( i.hasNext() )
        {
            GSInstalledProduct  ip = (GSInstalledProduct)i.next();

            // File.equals compares path names, not the directories they point to, so a relative
            // and an absolute path to the same directory count as different locations.
            if( ip.getProductInstallLocation().equals( installedProduct.getProductInstallLocation() ) )
            {
                isExists = true;
                break;
            }
        }

        if( !isExists )
        {
            m_installedProducts.add( installedProduct );
        }
    }

    /**
     * Worker methods that must be implemented by the inherited classes.
     */
    protected abstract void searchInstallerRegistry();
    protected abstract void searchPlatformRegistry();

    /**
     * Static helper methods.
     */
    protected static GSInstalledProduct createInstalledProduct( File installLocation )
    {
        File    xmlProductVersionFile = new File( installLocation, "ProductVersion.xml" );

        // A missing ProductVersion.xml, or one that is a directory, means the directory holds no
        // product.
        if( ( false == xmlProductVersionFile.exists() ) || ( false == xmlProductVersionFile.isFile() ) )
            return null;

        XmlDocumentBuilder  builder = new XmlDocumentBuilder();
        Parser              parser = new Parser();
        builder.setParser( parser );

        try
        {
            parser.parse( Resolver.createInputSource( xmlProductVersionFile ) );
            if( builder.getDocument().getDocumentElement() == null )
            {
                return null;
            }

            Element element = builder.getDocument().getDocumentElement();
            // The root element must be named productversion; any other document is rejected.
            if( false == element.getNodeName().equals( "productversion" ) )
            {
                return null;
            }

            // Each value is null unless exactly one element with that tag exists anywhere under
            // the root.
            String  codeName = getNodeValue( element, "codename" );
            String  versionString = getNodeValue( element, "versionstring" );
            String  shortVersionString = getNodeValue( element, "shortversionstring" );
            String  buildNumber = getNodeValue( element, "buildnumber" );
            String  language = getNodeValue( element, "gslanguage" );
            String  productType = getNodeValue( element, "gsprodtype" );

            // All six values must be present and non-empty; for example, an empty buildnumber is
            // rejected here, and "12a" is rejected by parseInt below.
            if( ( codeName == null || codeName.length() <= 0 )
                || ( versionString == null || versionString.length() <= 0 )
                || ( shortVersionString == null || shortVersionString.length() <= 0 )
                || ( buildNumber == null || buildNumber.length() <= 0 )
                || ( language == null || language.length() <= 0 )
                || ( productType == null || productType.length() <= 0 ) )
            {
                return null;
            }

            try
            {
                return new GSInstalledProduct(
                    new GSProductVersion(
                        codeName,
                        versionString,
                        shortVersionString,
                        Integer.parseInt( buildNumber ),
                        language,
                        productType ),
                    installLocation );
            }
            catch( NumberFormatException nfex )
            {
                return null;
            }
        }
        catch( Exception ex )
        {
            // Parse and I/O failures also give null, the same result as invalid content, so
            // callers cannot tell them apart.
            return null;
        }
    }

    private static final String getNodeValue( Element parent, String tagName )
        throws DOMException
    {
        // getElementsByTagName searches all descendants, not only direct children, so a nested
        // duplicate tag makes the count differ from one.
        NodeList    nodes = parent.getElementsByTagName( tagName );
        if( nodes.getLength() == 1 )
            return getElementText( (Element)nodes.item( 0 ) );

        return null;
    }

    private static final String getElementText( Element element )
    {
        NodeList    childNodes = element.getChildNodes();
        StringBuffer    text = new StringBuffer();

        // Only direct text children are joined; CDATA sections and text inside child elements are
        // skipped, so <buildnumber>12<b>3</b></buildnumber> yields "12".
        for( int i = 0; i < childNodes.getLength(); i++ )
        {
            if( childNodes.item( i ).getNodeType() == Node.TEXT_NODE )
                text.append( childNodes.item( i ).getNodeValue() );
        }

        return text.toString();
    }

}
