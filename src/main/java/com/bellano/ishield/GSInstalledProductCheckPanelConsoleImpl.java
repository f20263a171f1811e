package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * <p>
 * <code>GSInstalledProductCheckPanelConsoleImpl</code> is a default console implementation for the
 * {@link com.bellano.ishield.GSInstalledProductCheckPanel GSInstalledProductCheckPanel class}.
 * </p>
 */
public class GSInstalledProductCheckPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
}
