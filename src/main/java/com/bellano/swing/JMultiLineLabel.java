package com.bellano.swing;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Multiple line label.
 */
public class JMultiLineLabel
	extends JTextArea
{
	/**
	 * Creates an empty multiple line label.
	 *
	 * @see JTextArea#JTextArea()
	 */
	public JMultiLineLabel ()
	{
		this ( "" );
	}

	/**
	 * Creates a multiple line label with the specified text.
	 *
	 * @param textIn
	 *     Text to display.
	 *
	 * @see JTextArea#JTextArea(String)
	 */
	public JMultiLineLabel ( final String textIn )
	{
		super ( textIn );

		// A read-only, non-opaque text area with label colours that wraps at word boundaries. The
		// null highlighter keeps selected text from being highlighted.
		setBackground ( (Color)UIManager.getDefaults ().get ( "Label.background" ) );
		setForeground ( (Color)UIManager.getDefaults ().get ( "Label.foreground" ) );
		setDragEnabled ( false );
		setEditable ( false );
		setHighlighter ( null );
		setLineWrap ( true );
		setOpaque ( false );
		setWrapStyleWord ( true );
	}
}
