/*
 * Decides whether the user must choose a hotfix destination. The destination panel is switched on
 * first. If the installed-product check panel found a product, that product's install location is
 * copied into the installLocation property of the product bean. Only when that succeeds is the
 * destination panel switched off again. Both panel ids come from the setters and are empty by
 * default, so they must be set before execute runs.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class SetGSHotfixDestinationUserInputPanel extends WizardAction {
    
    private String GSInstalledProductCheckPanelId = "";
    private String GSHotfixDestinationUserInputPanelId = "";
    
    public void execute(WizardBeanEvent event)    {

        WizardBean wizardBean = getWizardTree().findWizardBean( GSHotfixDestinationUserInputPanelId );
        // The destination panel is activated first. It stays active if no installed product was
        // found or its location could not be set, so the user can pick a destination.
        wizardBean.setActive( true );

        wizardBean = getWizardTree().findWizardBean( GSInstalledProductCheckPanelId );
        // The bean under GSInstalledProductCheckPanelId must be a GSInstalledProductCheckPanel, or
        // this cast throws.
        GSInstalledProductCheckPanel gsInstalledProductCheckPanel = (GSInstalledProductCheckPanel) wizardBean;
        GSInstalledProduct gsInstalledProduct = gsInstalledProductCheckPanel.getProduct();

        if( gsInstalledProduct == null )
            return;

        try {
            ProductService productService = (ProductService) getService( "productService" );
            // The absolute path of the detected location is written, so a relative location is
            // first resolved against the current directory.
            productService.setProductBeanProperty( "/product.xml",
                                                   null,
                                                   "installLocation",
                                                   gsInstalledProduct.getProductInstallLocation().getAbsolutePath() );
        }
        catch(ServiceException sex) {
            logEvent( this, "err", sex );
            return;
        }

        // Reached only when the install location was set.
        wizardBean = getWizardTree().findWizardBean( GSHotfixDestinationUserInputPanelId );
        wizardBean.setActive( false );
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);
        // execute fetches productService, so the build must declare it.
        support.putRequiredService( "productService" );
    }

    public void setGSInstalledProductCheckPanelId( String GSInstalledProductCheckPanelId ) {
        this.GSInstalledProductCheckPanelId = GSInstalledProductCheckPanelId;
    }

    public String getGSInstalledProductCheckPanelId() {
        return GSInstalledProductCheckPanelId;
    }

    public void setGSHotfixDestinationUserInputPanelId( String GSHotfixDestinationUserInputPanelId ) {
        this.GSHotfixDestinationUserInputPanelId = GSHotfixDestinationUserInputPanelId;
    }

    public String getGSHotfixDestinationUserInputPanelId() {
        return GSHotfixDestinationUserInputPanelId;
    }
}
