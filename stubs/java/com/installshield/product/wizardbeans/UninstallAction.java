// Stand-in (stubs/) for the installer framework's uninstall action: uninstalls the product through
// the product service.
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.OperationState;
import com.installshield.wizard.service.ServiceException;

public class UninstallAction extends WizardAction {
    public void execute(WizardBeanEvent event) {
        try {
            System.out.println("Uninstalling " + resolveString("$P(displayName)") + " from " + resolveString("$P(absoluteInstallLocation)"));
            ((ProductServiceImpl) getService("productService")).uninstall(new OperationState());
        } catch (ProductException e) {
            logEvent(this, "err", e);
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }
}
