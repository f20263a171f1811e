/*
 * Shows a GSUserInputPanel with a label, a list and a folder field in a ScriptedUI. One scripted
 * step reads the list's settings and the label's wrapping, types a path into the folder field and
 * presses Next. The checks after the run show that the panel's list settings reached the Swing
 * view and that the typed text was stored back into the field when the panel was left.
 */
package com.bellano.ishield;

import static org.junit.Assert.*;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.wizard.WizardBean;
import com.installshield.wizardx.panels.UserInputField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSUserInputPanelSwingImplTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test( timeout = 60000 )
	public void listsTakeTheRowCountAndStateAndTypedPathsReachTheField() throws Exception
	{
		final ScriptedUI ui = new ScriptedUI();
		final GSUserInputPanel panel = new GSUserInputPanel();
		panel.setListFieldsVisibleRowCount( 2 );
		panel.setListFieldsEnabled( false );
		// The view must give this field a JList, which the step casts to, with GER preselected
		// from the field's value.
		final UserInputField list = ScriptedUI.field( 9, "Country", "GER" );
		list.setChoices( new String[] { "USA", "GER", "FRA" } );
		final UserInputField folder = ScriptedUI.field( 4, "Folder", "" );
		panel.setFields( new UserInputField[] { ScriptedUI.field( 8, "", "A label" ), list, folder } );
		final String path = tmp.getRoot().getPath();
		final List seen = new ArrayList();
		ui.steps.add( new Runnable() {
			public void run()
			{
				GSUserInputPanelSwingImpl view = (GSUserInputPanelSwingImpl)panel.getView();
				JList jList = (JList)view.getComponentForField( list );
				// Records four values in order: visible rows, enabled state, selected value and
				// the label's line wrap. The expected list is 2, false, GER, true.
				seen.addAll( Arrays.asList( new Object[] { Integer.valueOf( jList.getVisibleRowCount() ), Boolean.valueOf( jList.isEnabled() ),
					jList.getSelectedValue(), Boolean.valueOf( ( (JMultiLineLabel)ScriptedUI.find( view, JMultiLineLabel.class ) ).getLineWrap() ) } ) );
				( (JTextComponent)view.getComponentForField( folder ) ).setText( path );
				ScriptedUI.click( ui.getNavigationController().next() );
			}
		} );

		ui.run( ui.wizard( tmp.getRoot(), new WizardBean[] { panel } ) );
		assertEquals( Arrays.asList( new Object[] { Integer.valueOf( 2 ), Boolean.FALSE, "GER", Boolean.TRUE } ), seen );
		// Only the view sets this value, so the typed path must have travelled from the text
		// component into the field.
		assertEquals( path, folder.getValue() );
	}
}
