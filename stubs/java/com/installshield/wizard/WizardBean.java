// Stand-in (stubs/) for the installer framework's WizardBean: the base of wizard actions and panels.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * A bean of the wizard tree, with an id, an active flag and the wizard it runs in.
 */
public class WizardBean {
    private String beanId;
    private boolean active = true;
    private Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardTree getWizardTree() {
        return wizard.getWizardTree();
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getServices().resolveString(s);
    }

    /** Events go to standard error as "[type] bean: message". */
    public void logEvent(Object source, String type, Object message) {
        System.err.println("[" + type + "] " + (beanId != null ? beanId : source) + ": " + message);
    }

    /** Called at build time; adds what the bean needs at run time. */
    public void build(WizardBuilderSupport support) {
    }

    public String toString() {
        return getClass().getName() + "[" + beanId + "]";
    }
}
