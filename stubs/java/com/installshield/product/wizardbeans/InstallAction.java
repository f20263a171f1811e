// Stand-in (stubs/) for the installer framework's install action: installs the product through
// the product service.
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;

public class InstallAction extends WizardAction {
    public void execute(WizardBeanEvent event) {
        try {
            ProductServiceImpl ps = (ProductServiceImpl) getService("productService");
            if (getWizard().getUI() != null) {
                getWizard().getUI().setBusy("Installing...");
            }
            System.out.println("Installing " + resolveString("$P(displayName)") + " in " + resolveString("$P(absoluteInstallLocation)"));
            OperationState state = new OperationState();
            ps.install(state);
            System.out.println("Installed " + state.getDone() + " bytes.");
        } catch (ProductException e) {
            logEvent(this, "err", e);
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }
}
