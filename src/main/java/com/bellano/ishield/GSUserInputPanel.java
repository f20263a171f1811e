package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.IOException;

/**
 * Extended UserInputPanel panel definition.
 * We have added:
 * - optional row-select for list fields
 * - default rowcount for list fields
 */
public class GSUserInputPanel extends UserInputPanel {
    /* Per default a list is enabled. */
    private boolean m_listFieldsEnabled = true;

    /* The agent displays a visible row count for a list field. */
    private int m_listFieldsVisibleRowCount = 6;

    /* Creates a new instance. */
    public GSUserInputPanel() {
        super();
    }
    /**
     * Return the state of the row-select for list component types.
     **/
    public boolean getListFieldsEnabled() {
        // True by default, so row selection is on unless turned off.
        return m_listFieldsEnabled;
    }
    /**
     * Set the row-select state for list component types.
     */
    public void setListFieldsEnabled(boolean listFieldsEnabled) {
        this.m_listFieldsEnabled = listFieldsEnabled;
    }

    /**
     * Gets the visible row count for any list field.
     *
     * @return an int specifying the number of visible rows in any list field in
     * the UserInput.
     */
    public int getListFieldsVisibleRowCount() {
        return m_listFieldsVisibleRowCount;
    }

    /**
     * Sets the visible row count for any list field.
     *
     * @param visibleRowCount an int specifying the number of visible rows in any
     * list field in the UserInput.
     */
    public void setListFieldsVisibleRowCount(int visibleRowCount) {
        this.m_listFieldsVisibleRowCount = visibleRowCount;
    }

    /* (non-Javadoc)
   * @see com.installshield.wizardx.panels.UserInputPanel#build(com.installshield.wizard.WizardBuilderSupport)
   */
    public void build(WizardBuilderSupport support) {
        super.build( support );

        try {
            // The base panel class is added by name so it is packaged together with this subclass.
            support.putClass(UserInputPanel.class.getName());
        } catch(IOException ioex) {
            support.logEvent( this, "err", ioex );
        }
    }
}
