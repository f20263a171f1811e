package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Define a wizard action that searches a product installation.
 */

public class GSInstalledProductFinderAction extends WizardAction
{
    /**
     * The installed product finder which drives the search itself.
     */
    protected GSInstalledProductFinder  m_finder;

    /**
     * The product selected by the last search.
     */
    protected GSInstalledProduct         m_product;

    /**
     * Default constructor.
     */
    protected GSInstalledProductFinderAction()
    {
    }

    /**
     * Constructor.
     *
     * @param   finder  The installed product finder.
     */
    protected GSInstalledProductFinderAction( GSInstalledProductFinder finder )
    {
        if( finder == null )
            throw new IllegalArgumentException( "Invalid installed product finder." );

        m_finder = finder;
    }

    /**
     * Gets the product which is found.
     *
     * @return  The installed product.
     */
    public GSInstalledProduct getProduct()
    {
        return m_product;
    }

    /**
     * Sets the product which is found after search.
     *
     * @param   product The installed product.
     */
    public void setProduct( GSInstalledProduct product )
    {
        m_product = product;
    }

    /**
     * Builds the action.
     *
     * @param   support Provides additional wizard build functionality.
     */
    public void build( WizardBuilderSupport support )
    {
        super.build( support );

        try {
            support.putClass( GSInstalledProduct.class.getName() );
            support.putClass( GSInstalledProductFinder.class.getName() );
            support.putClass( GSProductVersion.class.getName() );
            support.putClass( GSProductVersionComparator.class.getName() );
        }
        catch( IOException ioex )
        {
            logEvent( this, "err", ioex );
        }
    }

    /**
     * This method is called during forward wizard processing.
     *
     * @param   evt A wizard bean event.
     */
    public void execute( WizardBeanEvent evt )
    {
        // Progress is written to standard output as well as used for the result.
        System.out.println( "GSInstalledProductFinderAction.execute" );

        if( m_finder == null )
        {
            logEvent( this, "err", "Installed product finder is not specified." );
            return;
        }

        // The finder is given the current wizard services before each search, and setServices
        // rejects null.
        m_finder.setServices( getServices() );

        GSInstalledProduct[]    products = m_finder.search();

        // When several products are found, the first one is taken, which favours
        // installer-registry hits.
        if( ( products != null ) && ( products.length > 0 ) )
        {
            System.out.println( "Installed products found, selected: " + products[0] );
            m_product = products[0];
        }
        else
        {
            System.out.println( "Installed product not found." );
            m_product = null;
        }
    }
}
