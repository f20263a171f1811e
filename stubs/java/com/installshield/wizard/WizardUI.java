// Stand-in (stubs/) for the installer framework's wizard user interface.
package com.installshield.wizard;

/**
 * A user interface the wizard runs in. Besides setBusy, the members are the stand-in's contract
 * between the wizard's run loop and the interface.
 */
public interface WizardUI {
    int NEXT = 1;
    int BACK = 2;
    int CANCEL = 3;
    int FINISH = 4;

    void setBusy(String message);

    /** The suffix of the panel view class names of this interface, e.g. "SwingImpl". */
    String getViewSuffix();

    void startup(Wizard wizard);

    /** Shows a panel with its view (null if the panel has none). */
    void showPanel(WizardPanel panel, WizardPanelImpl view, boolean backEnabled);

    /** Waits for the user's choice: NEXT, BACK, CANCEL or FINISH. */
    int waitForCommand();

    void displayUserMessage(String title, String message, int type);

    Object getUserInput(String title, String message, Object[] options, Object defaultOption);

    /** Closes the interface; a waiting waitForCommand returns FINISH. */
    void shutdown();
}
