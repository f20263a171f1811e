/*
 * Fills the install-preview text panel with a localized ProductResources message given the
 * product's display name, followed by the install location in a blockquote. On Mac OS X the
 * location is resolved and converted to an HFS-style path through the Mac file utils service.
 * Elsewhere the $P(absoluteInstallLocation) placeholder goes into the text as it is.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SetInstallPreviewSimpleTextWizardAction extends WizardAction {
    
    private String text;
    
    public void execute(WizardBeanEvent wbe) {
        // The bean with id installpreviewtextdisplaypanelgraphisoft must be a
        // TextDisplayPanelBellano, or the cast throws.
        WizardBean wizardBean = getWizardTree().findWizardBean( "installpreviewtextdisplaypanelgraphisoft" );
        TextDisplayPanelBellano textDisplayPanelBellano = (TextDisplayPanelBellano)wizardBean;
        
        // text is rebuilt from scratch on each run, so no earlier value carries over.
        text = "$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.beInstalledInDir, $P(displayName))";
        String HfsStyleAbsoluteInstallLocation = "";

        if( OS.isMacOSX() ) {
            HfsStyleAbsoluteInstallLocation= toHfsStylePath( resolveString( "$P(absoluteInstallLocation)" ) );
            text +=  "<blockquote>" + HfsStyleAbsoluteInstallLocation + "</blockquote>";
        } else {
            text +=  "<blockquote>$P(absoluteInstallLocation)</blockquote>";
        }
        textDisplayPanelBellano.setText( text );
    }
    
    public String getPartitionName() 
    {
        try 
        {
            FileService fileservice = (FileService) getService( "fileService" );
            String partitionNames[] = fileservice.getPartitionNames();
        
            ProductService productservice = (ProductService) getService( "productService" );
            // The install location is read as a bean property of /product.xml and matched against
            // the known partition names. A ServiceException from either service gives an empty
            // string.
            String absoluteInstallLocation = (String) productservice.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
        
            return fileservice.getPartitionName( absoluteInstallLocation, partitionNames );
        }
        catch(ServiceException e)
        {
            return "";
        }
    }
    
    public String getPartitionName2()
    {
        String partitionName = getPartitionName();
        // When the partition equals the resolved "/", the resolved install location is returned in
        // its place; any other name passes through unchanged.
        if (partitionName.equals( resolveString( "/" ) ))
        {                
            partitionName = resolveString( "$P(absoluteInstallLocation)" );
        }
        return partitionName;
    }
    
    /**
     * Returns the path unchanged when the Mac file utils service cannot be obtained.
     */
    private String toHfsStylePath( String path ) {
            
        GSMacFileUtilsService mfService = null;
        try {
            mfService = (GSMacFileUtilsService)
            GSServiceManager.getServiceManager().getService(
            GSMacFileUtilsService.NAME, this );
        }
        catch( GSServiceException gssex) {
            logEvent( this, "err", gssex );
        }
            
        if( mfService != null )
            return mfService.toHfsStylePath( path );
        else
           return path;
    }
    
    public void build(WizardBuilderSupport support) {
        support.putRequiredService( "productService" );
        support.putRequiredService( "fileService" );
        
        try {
            support.putResourceBundles( "GR_Strings" );
            support.putResourceBundles( "com.installshield.product.i18n.ProductResources" );
            //try putting classes of services
            GSServiceManager.putClasses( support );
            support.putClass( OS.class.getName() );
            
            // The Mac service is added only when the build itself runs on Mac OS X; execute looks
            // it up only when the installer runs there.
            if( OS.isMacOSX() ) {
                try{
                    GSServiceManager.getServiceManager().putService(
                    GSMacFileUtilsService.NAME,
                            this, support );
                }
                catch( GSServiceException gssex) {
                    logEvent( this, "err", gssex );
                }
            }
        }

        catch( IOException ioex) {
            // An IOException from adding bundles or classes is logged, and the rest of build is
            // skipped.
            logEvent( this, "err", ioex );
        }
    }
}
