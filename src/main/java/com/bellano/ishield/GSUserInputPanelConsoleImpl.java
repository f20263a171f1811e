package com.bellano.ishield;

import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * Console view of GSUserInputPanel; the default console panel view supplies all behaviour.
 */
public class GSUserInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
}
