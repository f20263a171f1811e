/*
 * Lets the Swing view change the text above its panel by writing straight into the panel's
 * description property; otherwise it behaves like the default view.
 */
package com.bellano.ishield;

import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

/**
 * The default Swing panel view, whose description can be set by the view itself.
 */
public class GSDefaultSwingWizardPanelImpl extends DefaultSwingWizardPanelImpl
{
	/**
	 * Sets the description shown on top of the panel.
	 *
	 * @param	description	The description, as the panel's description property.
	 */
	public void setDescription( String description )
	{
		getPanel().setDescription( description );
	}
}
