// Stand-in (stubs/) for the installer framework's default AWT panel view (the stand-in runs no AWT interface).
package com.installshield.wizard.awt;

public class DefaultAWTWizardPanelImpl {
}
