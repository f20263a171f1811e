package com.bellano.ishield;

import com.installshield.util.MD5;
import com.installshield.wizard.swing.JFlowLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * A text component that displays either one or multiple lines of text and can optionally be made to use a
 * border around the text area. The text is either rendered as plain text, where all formatting information is
 * ignored, or as HTML, in which case HTML formatting information is used to render the text.
 */
public class SwingTextBellano extends JPanel implements KeyListener
{

    // A scroll pane is used for the HTML version and for bordered plain text. A JFlowLabel is used otherwise.
    private JComponent ui;

    // The text to be displayed.
    private String text;

    // Indicates whether or not the text is rendered as HTML or plain text.
    private int contentType;

    // Indicates whether or not a border is drawn around the component.
    private boolean showBorder;

    /**
     * Value for the content type indicating HTML rendering.
     */
    public static final int HTML = 1;

    /**
     * Value for the content type indicating plain text rendering.
     */
    public static final int PLAIN_TEXT = 2;

    /**
     * Creates a Text component with default values. The content type is set to render plain text and no border
     * is shown around the component. The initial text is set to be an empty string.
     */
    public SwingTextBellano()
    {
        // Defaults: empty text, plain rendering, no border.
        this("", PLAIN_TEXT, false);
    }

    /**
     * Creates a Text component with the specified text. The content type is set to render plain text and no
     * border is shown around the component.
     * 
     * @param value the text to be displayed.
     */
    public SwingTextBellano(String value)
    {
        this(value, PLAIN_TEXT, false);
    }

    /**
     * Creates a Text component with the specified text, content type, and border settings.
     * 
     * @param value the text to be displayed.
     * @param contentType the content type used to display the text. Specify HTML for HTML rendering and
     *        PLAIN_TEXT for plain text rendering.
     * @param showBorder if true, a border is drawn around the component; if false, no border is drawn.
     */
    public SwingTextBellano(String value, int contentType, boolean showBorder)
    {
        this.text = value;
        // Validated before any field that depends on it is used; an invalid value throws
        // IllegalArgumentException.
        verifyContentType(contentType);
        this.contentType = contentType;
        this.showBorder = showBorder;

        // Set the layout manager; the user interface component is created in addNotify.
        setLayout(new BorderLayout());
        // The UI is built lazily in addNotify, once the parent chain exists to inherit font and
        // colors from.
        ui = null;
    }

    /**
     * Rebuilt every time the component is shown, so it always reflects the current content type
     * and border settings.
     */
    public void addNotify()
    {
        super.addNotify();

        // Create the user interface pane and add it to the component.
        add(ui = createUI(), BorderLayout.CENTER);

        // Set the text on the component.
        setTextImpl(this.text);
    }

    /**
     * Creates and returns the user interface JComponent through which the text is displayed. HTML text is
     * shown in a JTextPane inside a JScrollPane. Plain text with a border is shown in a JTextArea inside a
     * JScrollPane; plain text without a border is shown in a JFlowLabel.
     */
    private JComponent createUI()
    {
        if (this.contentType == HTML)
        {
            // Overridden so the read-only pane can still receive focus and key events.
            JTextPane contentPane = new JTextPane()
            {
                public boolean isFocusTraversable()
                {
                    return true;
                }
            };
            JScrollPane scroller = new JScrollPane(contentPane);
            contentPane.setEditable(false);
            contentPane.addKeyListener(this);
            contentPane.setContentType("text/html");
            contentPane.setBackground(findBackground());
            contentPane.setForeground(findForeground());

            // Get the style sheet to set the default font size, type family, and style.
            StyleSheet style = ((HTMLEditorKit) contentPane.getEditorKit()).getStyleSheet();
            // The font is looked up from the parent chain. The defaults below are applied as CSS
            // rules so that HTML text matches the surrounding font.
            Font defaultFont = findFont();
            style.addRule("body {font-size: " + defaultFont.getSize() + "pt; }");
            style.addRule("body {font-family: " + defaultFont.getFamily() + "; }");

            // Note that the Font class uses plain/bold/italic as its internal values.
            if (defaultFont.isPlain())
            {
                style.addRule("body {font-style: normal; }");
            }
            else
            {
                if (defaultFont.isItalic())
                {
                    style.addRule("body {font-style: italic; }");
                }
                if (defaultFont.isBold())
                {
                    style.addRule("body {font-weight: bold; }");
                }
            }

            // If no border is needed, use an empty border.
            if (!this.showBorder)
            {
                scroller.setBorder(BorderFactory.createEmptyBorder());
            }

            // Otherwise set an etched border.
            else
            {
                scroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            }

            return scroller;
        }

        // Plain text: a bordered text area, or a flow label without border.
        else
        {
            if (this.showBorder)
            {
                JTextArea contentPane = new JTextArea();
                JScrollPane scroller = new JScrollPane(contentPane);

                // Increase the default scrolling pace.
                scroller.getHorizontalScrollBar().setUnitIncrement(20);
                scroller.getVerticalScrollBar().setUnitIncrement(20);

                scroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                contentPane.setEditable(false);
                contentPane.addKeyListener(this);
                contentPane.setLineWrap(true);
                contentPane.setFont(findFont());
                contentPane.setWrapStyleWord(true);
                contentPane.setForeground(findForeground());
                contentPane.setBackground(findBackground());
                contentPane.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

                return scroller;
            }

            else
            {
                // A plain label is used without a border, so there is no scroll pane and no key
                // listener.
                return new JFlowLabel();
            }
        }
    }

    /**
     * Returns the proper Color that will be used as the background for the component. Walk up the containment
     * hierarchy until we find a component with a color. If none is found, use white.
     * 
     * @return The color to be used as the background color for the component.
     */
    private Color findBackground()
    {
        // The component's own color wins. Otherwise the first ancestor that has one is used.
        Color background = this.getBackground();
        Container parent = this.getParent();
        while (background == null && parent != null)
        {
            background = parent.getBackground();
            parent = parent.getParent();
        }

        // If no color is found, intialize it to white.
        if (background != null)
        {
            return background;
        }

        return Color.white;
    }

    /**
     * Returns the proper Font that will be used as the font for the component. Walk up the containment
     * hierarchy until we find a component with a font. If none is found, null is returned.
     * 
     * @return the font to be used as the font for the component.
     */
    private Font findFont()
    {
        Font font = this.getFont();
        Container parent = this.getParent();
        while (font == null && parent != null)
        {
            font = parent.getFont();
            parent = parent.getParent();
        }
        return font;
    }

    /**
     * Returns the proper Color that will be used as the foreground for the component. Walk up the containment
     * hierarchy until we find a component with a color. If none is found, use black.
     * 
     * @return The color to be used as the foreground color for the component.
     */
    private Color findForeground()
    {
        Color foreground = this.getForeground();
        Container parent = this.getParent();
        while (foreground == null && parent != null)
        {
            foreground = parent.getForeground();
            parent = parent.getParent();
        }

        // If no color is found, intialize it to black.
        if (foreground != null)
        {
            return foreground;
        }
        return Color.black;
    }

    /**
     * Returns a formatted color string.
     */
    private String formatColor(Color color)
    {
        // Encodes one byte per channel, so each channel becomes two hex digits. For example,
        // RGB(255, 128, 0) becomes six hex digits after "#".
        byte[] colorData = new byte[3];
        colorData[0] = (byte) color.getRed();
        colorData[1] = (byte) color.getGreen();
        colorData[2] = (byte) color.getBlue();
        return ("#" + MD5.toHex(colorData));
    }

    /**
     * Gets the content type. The return value must be one of
     * <UL>
     * <LI><B>PLAIN_TEXT</B>. The text is rendered as plain text.
     * <LI><B>HTML</B>. The text is rendered as an HTML string.
     * </UL>
     * 
     * @return the content type
     */
    public int getContentType()
    {
        return this.contentType;
    }

    /**
     * Returns true if the component is to show a border around the text; otherwise, returns false.
     * 
     * @return the border visibility.
     */
    public boolean getShowBorder()
    {
        return this.showBorder;
    }

    /**
     * Gets the text to be displayed in the component.
     * 
     * @return the text to be displayed.
     */
    public String getText()
    {
        return this.text;
    }

    // The key listener used to move focus, if required.
    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Lets Tab and Shift+Tab move focus out of the read-only text components instead of staying
     * inside them.
     */
    public void keyTyped(KeyEvent e)
    {
        // Check for Tab and Shift-Tab keys and move focus as needed.
        if (e.getKeyChar() == '\t')
        {
            if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)
            {
                FocusManager.getCurrentManager().focusPreviousComponent(e.getComponent());
            }
            else
            {
                FocusManager.getCurrentManager().focusNextComponent(e.getComponent());
            }
        }
    }

    /**
     * Dropping ui makes the next addNotify build a fresh UI, and makes reset a no-op while the
     * component is not shown.
     */
    public void removeNotify()
    {
        super.removeNotify();

        if (ui != null)
        {
            remove(ui);
            ui = null;
        }
    }

    /**
     * Resets the user interface; called when the border property or content type is changed.
     */
    private void reset()
    {
        // Only rebuilt while displayed. Otherwise addNotify will build the UI later with the new
        // settings.
        if (this.ui != null)
        {
            remove(ui);
            add(ui = createUI(), BorderLayout.CENTER);
            setTextImpl(this.text);
            validate();
            repaint();
        }
    }

    /**
     * Sets the content type. The parameter must be one of
     * <UL>
     * <LI><B>PLAIN_TEXT</B>. Render the text as plain text.
     * <LI><B>HTML</B>. Render the text as an HTML string.
     * </UL>
     * 
     * @param contentType The content type
     */
    public void setContentType(int contentType)
    {
        verifyContentType(contentType);
        this.contentType = contentType;
        reset();
    }

    /**
     * Sets the visibility of the border around the text. If showBorder is true, a border is drawn around the
     * text; if false, no border is drawn.
     * 
     * @param showBorder if true, a border is drawn around the text
     */
    public void setShowBorder(boolean showBorder)
    {
        this.showBorder = showBorder;
        reset();
    }

    /**
     * Sets the text to be displayed.
     * 
     * @param value the text to be displayed
     */
    public void setText(String value)
    {
        this.text = value;
        // The text is stored first, so it survives until the UI exists. Before addNotify,
        // setTextImpl does nothing.
        setTextImpl(value);
    }

    /**
     * Sets the text on the component according to the content type.
     */
    private void setTextImpl(String value)
    {
        if (this.ui instanceof JScrollPane)
        {
            Component component = ((JScrollPane) this.ui).getViewport().getView();

            // If we're rendering HTML text, set the text on the HTML pane.
            if (component instanceof JTextPane)
            {
                JTextPane contentPane = (JTextPane) component;
                StringBuffer html = new StringBuffer();
                // The foreground color is embedded as the body text attribute, because the HTML
                // document does not inherit the pane's foreground.
                html.append("<html><body text=\"");
                html.append(formatColor(findForeground()));
                html.append("\">");
                html.append(value);
                html.append("</body></html>");
                contentPane.setText(html.toString());

                // Move the caret to the start of the text.
                contentPane.setCaretPosition(1);
                contentPane.getAccessibleContext().setAccessibleName(this.getAccessibleContext().getAccessibleName());
            }

            // Set the text on the JTextArea.
            else if (component instanceof JTextArea)
            {
                ((JTextArea) component).setText(value);

                // Move the caret near the start, so the view scrolls to the top; the position may not
                // exceed the text length.
                ((JTextArea) component).setCaretPosition(
                        Math.min(1, ((JTextArea) component).getDocument().getLength()));
                ((JTextArea) component).getAccessibleContext().setAccessibleName(
                        this.getAccessibleContext().getAccessibleName());
            }
        }

        // Set the text on the JFlowLabel.
        else if (this.ui instanceof JFlowLabel)
        {
            ((JFlowLabel) this.ui).setText(value);
        }

    }

    /**
     * Verifies that the specified content is one of the possible types. Throws an
     * IllegalArgumentException if the specified content type is not valid.
     * 
     * @param value The content type passed into the method.
     */
    private void verifyContentType(int value)
    {
        // Only HTML (1) and PLAIN_TEXT (2) are accepted.
        if (value != HTML && value != PLAIN_TEXT)
        {

            // Throw an exception if the content type is not one of the possible types.
            throw new IllegalArgumentException("illegal content type: " + value);
        }
    }

}
