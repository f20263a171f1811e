// Stand-in (stubs/) for the installer framework's WizardAction.
package com.installshield.wizard;

/**
 * A wizard bean that does its work when the wizard reaches it going forward.
 */
public abstract class WizardAction extends WizardBean {
    public abstract void execute(WizardBeanEvent event);
}
