/*
 * Adds two view settings to the user input panel: how many rows the list shows and whether it is
 * enabled. The Swing view applies them to the panel's list field each time the panel is entered.
 * The constructor defaults them to 6 rows and enabled, and build packages the base panel and view
 * classes for run time.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanel;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.io.IOException;

public class UserInputPanelBellano extends UserInputPanel 
{
	private int visibleRowCount = 0;
	private boolean enableList = false;
        

	public UserInputPanelBellano() {
		super();
		// The setters do not call propertyChanged, so a new value shows only on the next entering.
		setVisibleRowCount(6);
		setEnableList(true);
	}
    
    /**
     * Called at build time; adds the classes required at run time.
     */
    public void build(WizardBuilderSupport bu) {
        super.build(bu);
        try {
           bu.putClass(UserInputPanel.class.getName());
           bu.putClass(UserInputPanelSwingImpl.class.getName());
        }
        catch(IOException e) {
            // A packaging failure is logged only and does not cancel the build.
            logEvent(this, "err", e);
        }
    }

	public int getVisibleRowCount() {
		return visibleRowCount;
	}

	public void setVisibleRowCount(int count) {
		visibleRowCount = count;
	}

	public boolean getEnableList() {
		return enableList;
	}

	public void setEnableList(boolean value) {
		enableList = value;
	}
}
