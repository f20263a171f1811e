/*
 * A Swing view for the text panel that swaps in a custom Next label while the panel is shown.
 * initialize builds the text component from the panel's text, content type and border setting, and
 * keeps the wizard's Back and Next buttons. entering must follow initialize, because it uses those
 * buttons and the text component to attach this object as a listener and reload the text. entered
 * records the original Next label once, then applies the custom one. A press of either button runs
 * actionPerformed, which detaches the listener and restores the label.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;

/**
 * Swing view for TextDisplayPanelBellano; it swaps in a custom Next label while the panel is
 * shown and restores it when either navigation button is pressed.
 */
public class TextDisplayPanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl implements ActionListener {
	private AWTWizardUI ui;
	/**
	 * Captured only on the first entered, while still empty, so later entries do not record the
	 * custom label as the original.
	 */
	private String originalNextButtonText = "";
	private JButton backButton;
	private JButton nextButton;
    private SwingTextBellano  text  = null;	
	
    public void entered(WizardBeanEvent event) {
		// if necessary initialize the next button text value
		if (originalNextButtonText.length() == 0) {
			originalNextButtonText = nextButton.getText();
		}
		
		if (getTDP().getNextButtonText().length() != 0) {
	    	nextButton.setText(resolveString(getTDP().getNextButtonText()));
		}

		text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));
    }	
	
    /**
     * Both listeners are added on every entry and removed in actionPerformed, so each entry is
     * paired with one button press.
     */
    public void entering(WizardBeanEvent event) {
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		
        // The text is reread on every entry, so a file-based source is read from its stored
        // resource again.
        text.setText(getTDP().getTextImpl());
    }
    private TextDisplayPanelBellano getTDP() {
		return (TextDisplayPanelBellano)getPanel();
    }

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);

        // The view component uses its own codes for HTML and plain text.
        int contentType = SwingTextBellano.PLAIN_TEXT;
        if (getTDP().getContentType() == TextDisplayPanelBellano.HTML_CONTENT_TYPE) {
            contentType = SwingTextBellano.HTML;
        }
        text = new SwingTextBellano(getTDP().getTextImpl(), contentType, getTDP().isShowBorder());
        text.getAccessibleContext().setAccessibleName(resolveString(getTDP().getDescription()));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(text, BorderLayout.CENTER);
		
    	// The casts require an AWTWizardUI whose navigation controller returns JButton instances
    	// for back and next.
    	ui = (AWTWizardUI)event.getUserInterface();
        backButton = (JButton)ui.getNavigationController().back();
        nextButton = (JButton)ui.getNavigationController().next();
    }
    public void propertyChanged(String property) {
		super.propertyChanged(property);

		// Only a change to the text property, with a text-property source, refreshes the display;
		// file-based text changes only on the next entering.
		if (property.equals("text")) {
			if (getTDP().getTextSource() == TextDisplayPanelBellano.TEXT_PROPERTY) {
		    	text.setText(getTDP().getTextImpl());
			}
		}
    }
	public void actionPerformed(ActionEvent event) {
		backButton.removeActionListener(this);
		nextButton.removeActionListener(this);
	    nextButton.setText(originalNextButtonText);
	}
	public void build(WizardBuilderSupport bu) {
		super.build(bu);
		try {
			// The base view class is packaged with this one; a failure is logged and build goes
			// on.
			bu.putClass(GSDefaultSwingWizardPanelImpl.class.getName());
		} catch (IOException e) {
			bu.logEvent(this, "err", e);
		}
	}


}
