/*
 * Checks that JMultiLineRadioButton hands a click on its caption label to the radio button. The
 * group must then switch selection and fire one action event. It also checks that a narrow button
 * wraps a long caption.
 */
package com.bellano.swing;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class JMultiLineRadioButtonTest
{
	@Test
	public void clickingTheWrappedCaptionSelectsTheButtonOfTheGroup ()
	{
		JMultiLineRadioButton first = new JMultiLineRadioButton ( "first" );
		JMultiLineRadioButton second = new JMultiLineRadioButton ( "a caption long enough to wrap over several lines in a narrow button" );
		MultiLineRadioButtonGroup group = new MultiLineRadioButtonGroup ();
		group.add ( first );
		group.add ( second );
		first.setSelected ( true );
		final int[] actions = { 0 };
		second.addActionListener ( new ActionListener ()
		{
			public void actionPerformed ( ActionEvent e )
			{
				actions[0]++;
			}
		} );

		// One click at (5,5), dispatched straight to the label, not to the radio button.
		second.m_jLabel.dispatchEvent ( new MouseEvent ( second.m_jLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false ) );
		assertTrue ( second.isSelected () );
		assertFalse ( first.isSelected () );
		assertEquals ( 1, actions[0] );

		second.setSize ( 120, 100 );
		second.doLayout ();
		// At 120 pixels wide, the wrapped caption must make the label taller than two radio-button
		// heights.
		assertTrue ( second.m_jLabel.getPreferredSize ().height > 2 * second.m_jRadioButton.getPreferredSize ().height );
	}
}
