/*
 * Opens a one-panel wizard in a ScriptedUI. The single scripted step reads the opacity and font
 * name of the back, next and cancel buttons, then presses Next to finish.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSSwingWizardUITest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test( timeout = 60000 )
	public void buttonsAreNotOpaqueAndUseTheSystemLabelFont() throws Exception
	{
		final ScriptedUI ui = new ScriptedUI();
		final List seen = new ArrayList();
		ui.steps.add( new Runnable() {
			public void run()
			{
				AWTWizardUI.NavigationController nc = ui.getNavigationController();
				Component[] buttons = { nc.back(), nc.next(), nc.cancel() };
				for ( int i = 0; i < buttons.length; i++ )
				{
					seen.add( Boolean.valueOf( buttons[i].isOpaque() ) );
					seen.add( buttons[i].getFont().getName() );
				}
				ScriptedUI.click( nc.next() );
			}
		} );

		// The wizard's result is ignored; only the recorded button state matters.
		ui.run( ui.wizard( tmp.getRoot(), new WizardBean[] { new UserInputPanelBellano() } ) );
		// A fresh JLabel's font is the reference. Each of the three buttons must report it and be
		// non-opaque, giving six entries in this order.
		String family = new JLabel().getFont().getName();
		assertEquals( Arrays.asList( new Object[] { Boolean.FALSE, family, Boolean.FALSE, family, Boolean.FALSE, family } ), seen );
	}
}
