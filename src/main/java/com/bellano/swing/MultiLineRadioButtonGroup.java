package com.bellano.swing;

import javax.swing.ButtonGroup;

/** MultiLineRadioButtonGroup.
 */
public class MultiLineRadioButtonGroup
	extends ButtonGroup
{
	/** Adds the button to the group.
	 *
	 * @see		#add
	 */
	public void add ( final JMultiLineRadioButton buttonIn )
	{
		if ( buttonIn != null )
		{
			// The inner JRadioButton joins the group, so the group's one-selection rule applies to
			// it. Null is ignored.
			super.add ( buttonIn.m_jRadioButton );
		}
	}

	/** Remove the button from the group.
	 *
	 * @see		#remove
	 */
	public void remove ( final JMultiLineRadioButton buttonIn )
	{
		if ( buttonIn != null )
		{
			super.remove ( buttonIn.m_jRadioButton );
		}
	}
}
