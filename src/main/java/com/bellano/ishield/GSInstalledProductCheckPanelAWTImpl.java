/*
 * Supplies an AWT wizard panel that adds nothing and inherits all behavior from
 * DefaultAWTWizardPanelImpl.
 */
package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

public class GSInstalledProductCheckPanelAWTImpl extends DefaultAWTWizardPanelImpl {
}
