// Stand-in (stubs/) for the installer framework's JFlowLabel: a label whose text wraps at word boundaries.
package com.installshield.wizard.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JFlowLabel extends JComponent {
    private final JTextArea text = new JTextArea();

    public JFlowLabel() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFocusable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(UIManager.getFont("Label.font"));
        add(text);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public String getText() {
        return text.getText();
    }

    public void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
    }
}
