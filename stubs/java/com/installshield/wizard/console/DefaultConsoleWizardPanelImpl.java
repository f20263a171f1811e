// Stand-in (stubs/) for the installer framework's default console panel view (the stand-in runs no console interface).
package com.installshield.wizard.console;

public class DefaultConsoleWizardPanelImpl {
}
