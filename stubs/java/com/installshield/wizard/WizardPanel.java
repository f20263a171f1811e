// Stand-in (stubs/) for the installer framework's WizardPanel.
package com.installshield.wizard;

import java.io.IOException;
import java.net.URL;

/**
 * A wizard bean shown to the user through its view.
 */
public class WizardPanel extends WizardBean {
    /** Navigation option bit: the Back button is disabled on this panel. */
    public static final int NAVIGATION_BACK_DISABLED = 4;

    private String description = "";
    private int navigationOptions;
    private WizardPanelImpl view;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        propertyChanged("description");
    }

    public int getNavigationOptions() {
        return navigationOptions;
    }

    public void setNavigationOptions(int navigationOptions) {
        this.navigationOptions = navigationOptions;
    }

    public WizardPanelImpl getView() {
        return view;
    }

    public void setView(WizardPanelImpl view) {
        this.view = view;
    }

    public boolean queryEnter(WizardBeanEvent event) {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exited(WizardBeanEvent event) {
    }

    /** Tells the panel's view that a property changed. */
    public void propertyChanged(String property) {
        if (view != null) {
            Wizard.onEventThread(() -> view.propertyChanged(property));
        }
    }

    /** Resolves a property value at build time; null (logged) when it cannot be resolved. */
    public String resolveString(String value, String property, WizardBuilderSupport support) {
        try {
            return resolveString(value);
        } catch (RuntimeException e) {
            support.logEvent(this, "err", "Cannot resolve " + property + ": " + e);
            return null;
        }
    }

    public URL getResource(String name) throws IOException {
        return getServices().getResource(name);
    }
}
