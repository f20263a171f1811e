package com.bellano.ishield;

import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

/**
 * AWT view of GSUserInputPanel; the default AWT panel view supplies all behaviour.
 */
public class GSUserInputPanelAWTImpl extends DefaultAWTWizardPanelImpl
{
}
