/*
 * Disables the Back button on the finish panel by looking up the bean with id finishuserinputpanel
 * and setting its navigation options.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

public class SetBackButtonDisabledFinishPanelWizardAction extends WizardAction {
    
    public void execute(WizardBeanEvent wbe) {
        // The bean with id "finishuserinputpanel" must exist and be a UserInputPanelBellano, or
        // the cast throws.
        WizardBean wizardBean = getWizardTree().findWizardBean( "finishuserinputpanel" );
        UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
        
        userInputPanelBellano.setNavigationOptions( WizardPanel.NAVIGATION_BACK_DISABLED );
    }
    
    public void build(WizardBuilderSupport support) {
        // Declares systemUtilService as a required service of the built wizard.
        support.putRequiredService( "systemUtilService" );
    }
}
