// Stand-in (stubs/) for the installer framework's AWTWizardUI: the base of the AWT and Swing wizard frames.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;
import java.awt.Component;

public abstract class AWTWizardUI implements WizardUI {
    public abstract NavigationController getNavigationController();

    /** The Back, Next and Cancel buttons of the wizard frame. */
    public static interface NavigationController {
        Component back();

        Component next();

        Component cancel();

        /** 1: the cancel button is [Cancel], 2: it is [Finish]. */
        int getCancelType();

        void setCancelType(int type);
    }
}
