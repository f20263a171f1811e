// Stand-in (stubs/) for the installer framework's silent mode: no views; panels are left at once
// with the values they hold, messages go to standard output, getUserInput answers its default.
package com.installshield.wizard;

public class SilentWizardUI implements WizardUI {
    private boolean answered;

    public void setBusy(String message) {
        System.out.println(message);
    }

    /** No views in silent mode. */
    public String getViewSuffix() {
        return null;
    }

    public void startup(Wizard wizard) {
    }

    public void showPanel(WizardPanel panel, WizardPanelImpl view, boolean backEnabled) {
        answered = false;
    }

    /** Next once; a panel that refuses to be left cancels the wizard. */
    public int waitForCommand() {
        if (answered) {
            System.out.println("A panel refused its values: the wizard is canceled.");
            return CANCEL;
        }
        answered = true;
        return NEXT;
    }

    public void displayUserMessage(String title, String message, int type) {
        System.out.println(title + ": " + message);
    }

    public Object getUserInput(String title, String message, Object[] options, Object defaultOption) {
        System.out.println(title + ": " + message + " -> " + defaultOption);
        return defaultOption;
    }

    public void shutdown() {
    }
}
