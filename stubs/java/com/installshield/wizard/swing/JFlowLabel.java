// Stand-in (stubs/) for the installer framework's JFlowLabel: a label whose text wraps at word boundaries.
package com.installshield.wizard.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JTextArea;

public class JFlowLabel extends JComponent {
    /** The text is shown in the label's own font, which it inherits from its parent unless set. */
    private final JTextArea text = new JTextArea() {
        public Font getFont() {
            return JFlowLabel.this.getFont();
        }
    };

    public JFlowLabel() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFocusable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        add(text);
    }

    public void setText(String s) {
        text.setText(s);
    }
}
