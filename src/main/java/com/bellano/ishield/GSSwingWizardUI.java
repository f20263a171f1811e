/*
 * Builds a Swing wizard UI whose default font uses the platform's label font family and whose
 * back, cancel and next navigation buttons are not opaque.
 */
package com.bellano.ishield;

import com.installshield.util.FontDef;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;

/** 
 * A Swing WizardUI using the system label font and non-opaque navigation buttons.
 */
public class GSSwingWizardUI extends SwingWizardUI {

   
    /* (non-Javadoc)
   * @see com.installshield.wizard.swing.AbstractSwingWizardUI#getDefaultFont()
   */
    public FontDef getDefaultFont() {
        FontDef fontDef = super.getDefaultFont();
        if( fontDef != null ) {
            // A fresh JLabel reports the current look-and-feel label font, so only its family name
            // is taken; for example, a bold 12-point default from the superclass stays bold and
            // 12-point.
            Font systemFont = new JLabel().getFont();
            if( systemFont != null ) {
                fontDef = new FontDef( systemFont.getName(), fontDef.getStyle(), fontDef.getSize() );
            }
        }
        return fontDef;
    }

    /*
     * (non-Javadoc)
     * @see com.installshield.wizard.swing.SwingWizardUI#createNavigationController()
     */
    protected AWTWizardUI.NavigationController createNavigationController() {
        AWTWizardUI.NavigationController nc = super.createNavigationController();
        // A null controller is returned unchanged, without any button changes.
        if (nc != null) {
            ((JButton)nc.back()).setOpaque(false);
            ((JButton)nc.cancel()).setOpaque(false);
            ((JButton)nc.next()).setOpaque(false);
        }
        return nc;
    }
}
