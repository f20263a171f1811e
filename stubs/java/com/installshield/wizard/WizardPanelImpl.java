// Stand-in (stubs/) for the installer framework's panel view contract: what the wizard calls on a view.
package com.installshield.wizard;

/**
 * The view of a wizard panel in one kind of user interface. Views are found by name: the panel's
 * class name plus the user interface's suffix ("SwingImpl"), else the nearest superclass's.
 */
public interface WizardPanelImpl {
    void setPanel(WizardPanel panel);

    void build(WizardBuilderSupport support);

    void initialize(WizardBeanEvent event);

    void entering(WizardBeanEvent event);

    void entered(WizardBeanEvent event);

    void exiting(WizardBeanEvent event);

    void propertyChanged(String property);
}
