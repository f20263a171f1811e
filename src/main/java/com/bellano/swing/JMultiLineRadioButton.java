/*
 * Radio button whose caption wraps over several lines. A panel holds a JRadioButton with no text
 * and a JMultiLineLabel, and the panel is its own layout manager and the caption's mouse listener.
 * Selection, model and action listeners are forwarded to the inner button, and caption text to the
 * label. The button sits at the left edge and the caption fills the remaining width, both centred
 * vertically. A click on the caption clicks the button.
 */
package com.bellano.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JMultiLineRadioButton
	extends JPanel
	implements LayoutManager2, MouseListener
{
	/* Data members ---------------------------------------------------------------------------- */
	
	/* The radio button itself, without caption. */
	JRadioButton m_jRadioButton;
	
	/* The multiple line caption beside the radio button. */
	JMultiLineLabel m_jLabel;

	/* Construction, destruction --------------------------------------------------------------- */
	
	/** Constructor (with null caption).
	 */
	public JMultiLineRadioButton ()
	{
		// Delegates with a null caption, which is then passed to the label's setText.
		this ( null );
	}

	
	/** Constructor (with caption).
	 */
	public JMultiLineRadioButton ( final String captionIn )
	{
		super ();

		// Must run before setText, because setText uses m_jLabel, which is created here.
		initComponents ();
		setText ( captionIn );
	}

	/* Implemented methods --------------------------------------------------------------------- */

	/* ActionListener */

	public void addActionListener ( final ActionListener listenerIn )
	{
		// Listeners are attached to the inner button, so event sources are the JRadioButton, not
		// this panel.
		m_jRadioButton.addActionListener ( listenerIn );
	}

	public void removeActionListener ( final ActionListener listenerIn )
	{
		m_jRadioButton.removeActionListener ( listenerIn );
	}

	/* ButtonModel */

	public ButtonModel getModel ()
	{
		// Sharing this model lets MultiLineRadioButtonGroup group the inner buttons directly.
		return m_jRadioButton.getModel ();
	}

	/* AbstractButton */

	public boolean isSelected ()
	{
		return m_jRadioButton.isSelected ();
	}
	
	public void setSelected ( final boolean boolIn )
	{
		m_jRadioButton.setSelected ( boolIn );
	}

	public String getText ()
	{
		return m_jLabel.getText ();
	}
	
	public void setText ( final String captionIn )
	{
		m_jLabel.setText ( captionIn );
	}

	/* LayoutManager2 */

	public void addLayoutComponent ( final String name, final Component component )
	{
	}

	/**
	 * No-op because layoutContainer positions the two fixed fields directly instead of tracking
	 * added components.
	 */
	public void addLayoutComponent ( final Component component, final Object constraints )
	{
	}

	public void removeLayoutComponent ( final Component component )
	{
	}
	
	public float getLayoutAlignmentX ( final Container target )
	{
		return 0.0F;
	}

	public float getLayoutAlignmentY ( final Container target )
	{
		return 0.5F;
	}

	public Dimension minimumLayoutSize ( final Container target )
	{
		final Dimension radioButtonDim = m_jRadioButton.getMinimumSize();
		final Dimension labelDim = m_jLabel.getMinimumSize();
		
		// Widths add up and the taller height wins: a 20x20 button and a 100x48 label give 120x48.
		return new Dimension ( radioButtonDim.width + labelDim.width, Math.max ( radioButtonDim.height, labelDim.height ) );
	}
	
	public Dimension maximumLayoutSize ( final Container target )
	{
		// Maximum equals preferred, so layouts that honour maximum sizes won't stretch the panel.
		return preferredLayoutSize ( target );
	}
	
	public Dimension preferredLayoutSize ( final Container target )
	{
		final Dimension radioButtonDim = m_jRadioButton.getPreferredSize();
		final Dimension labelDim = m_jLabel.getPreferredSize();
		
		return new Dimension ( radioButtonDim.width + labelDim.width, Math.max ( radioButtonDim.height, labelDim.height ) );
	}
	
	public void layoutContainer ( final Container target )
	{
		final Dimension radioButtonDim = m_jRadioButton.getPreferredSize();
		final Dimension labelDim = m_jLabel.getPreferredSize();
		final Dimension containerDim = getSize();
		final Insets containerInsets = getInsets();
		
		// Uses this panel's size and insets, which works because the layout is installed only on
		// itself. Example: height 60, insets 5/5, button height 20 gives y = 5 + (60-10-20)/2 =
		// 20.
		m_jRadioButton.setLocation ( containerInsets.left, containerInsets.top + ( containerDim.height - containerInsets.top - containerInsets.bottom - radioButtonDim.height ) / 2 );
		m_jRadioButton.setSize ( radioButtonDim );
		m_jLabel.setLocation ( containerInsets.left + radioButtonDim.width , containerInsets.top + ( containerDim.height - containerInsets.top - containerInsets.bottom - labelDim.height ) / 2 );
		// The caption gets the width left after the button and insets, e.g. 200 - 20 - 0 - 0 =
		// 180, so its text wraps to fit.
		m_jLabel.setSize ( containerDim.width - radioButtonDim.width - containerInsets.left - containerInsets.right, labelDim.height );
	}
	
	public void invalidateLayout ( final Container target )
	{
	}
	
	/* MouseListener */

	public void mouseClicked ( final MouseEvent eventIn )
	{
		// Clicking the caption acts like clicking the button, so selection changes and action
		// listeners fire.
		m_jRadioButton.doClick ();
	}

	public void mouseEntered ( final MouseEvent e )
	{
	}

	public void mouseExited ( final MouseEvent e )
	{
	}

	public void mousePressed ( final MouseEvent e )
	{
	}

	public void mouseReleased ( final MouseEvent e )
	{
	}

	/* Private methods ------------------------------------------------------------------------- */

	/** Initialize the radio button and its caption.
	 */
	private void initComponents ()
	{
		m_jRadioButton = new JRadioButton ();

		m_jLabel = new JMultiLineLabel ();
		// Replaces the Label.* colours set by JMultiLineLabel's constructor with the button's
		// colours.
		m_jLabel.setBackground ( m_jRadioButton.getBackground () );
		m_jLabel.setForeground ( m_jRadioButton.getForeground () );
		// Only the caption gets this listener; the inner button handles its own clicks.
		m_jLabel.addMouseListener ( this );
		
		// The layout is set before the children are added, so they are placed by layoutContainer.
		setLayout ( this );
		add ( m_jRadioButton );
		add ( m_jLabel );
	}
}
