// Stand-in (stubs/) for the installer framework's Wizard, with the run loop of the stand-in.
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Runs the beans of a wizard tree: actions execute going forward; panels are entered, shown by the
 * user interface and left with Next or Back. Unless another user interface is set the wizard runs
 * silent (SilentWizardUI). Views are called on the event thread.
 */
public class Wizard {
    private final String title;
    private final WizardTree tree;
    private final WizardServices services;
    private WizardUI ui = new SilentWizardUI();
    private volatile boolean exited;
    private int exitCode;

    public Wizard(String title, WizardTree tree, WizardServices services) {
        this.title = title;
        this.tree = tree;
        this.services = services;
        tree.getRoot().setWizard(this);
        List beans = tree.getBeans();
        for (int i = 0; i < beans.size(); i++) {
            ((WizardBean) beans.get(i)).setWizard(this);
        }
        if (services instanceof WizardServicesImpl) {
            ((WizardServicesImpl) services).setWizard(this);
        }
    }

    public String getTitle() {
        return title;
    }

    public WizardTree getWizardTree() {
        return tree;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardUI getUI() {
        return ui;
    }

    public void setUI(WizardUI ui) {
        this.ui = ui;
    }

    /** Ends the wizard with the given exit code. */
    public void exit(int code) {
        exitCode = code;
        exited = true;
        ui.shutdown();
    }

    /** Runs the wizard and returns its exit code. */
    public int run() {
        ui.startup(this);
        List beans = tree.getBeans();
        List history = new ArrayList();
        int pos = 0;
        while (!exited && pos < beans.size()) {
            WizardBean bean = (WizardBean) beans.get(pos);
            if (!tree.isActive(bean)) {
                pos++;
            } else if (bean instanceof WizardAction) {
                ((WizardAction) bean).execute(new WizardBeanEvent(this));
                pos++;
            } else if (bean instanceof WizardPanel) {
                int command = showPanel((WizardPanel) bean, !history.isEmpty());
                if (command == WizardUI.NEXT) {
                    history.add(Integer.valueOf(pos));
                    pos++;
                } else if (command == WizardUI.BACK) {
                    pos = ((Integer) history.remove(history.size() - 1)).intValue();
                } else if (command == 0) {
                    pos++;
                } else if (!exited) {
                    exit(command == WizardUI.FINISH ? 0 : 1);
                }
            } else {
                pos++;
            }
        }
        if (!exited) {
            exit(0);
        }
        return exitCode;
    }

    /** Shows a panel; returns 0 when the panel refuses to be entered. */
    private int showPanel(WizardPanel panel, boolean backEnabled) {
        WizardBeanEvent event = new WizardBeanEvent(this);
        if (!panel.queryEnter(event)) {
            return 0;
        }
        WizardPanelImpl view = getView(panel, event);
        if (view != null) {
            onEventThread(() -> view.entering(event));
        }
        ui.showPanel(panel, view, backEnabled && (panel.getNavigationOptions() & WizardPanel.NAVIGATION_BACK_DISABLED) == 0);
        if (view != null) {
            onEventThread(() -> view.entered(event));
        }
        while (true) {
            int command = ui.waitForCommand();
            if (exited) {
                return WizardUI.FINISH;
            }
            if (command == WizardUI.NEXT || command == WizardUI.BACK) {
                if (view != null) {
                    onEventThread(() -> view.exiting(event));
                }
                if (command == WizardUI.NEXT && !panel.queryExit(event)) {
                    continue;
                }
                panel.exited(event);
            }
            return command;
        }
    }

    private WizardPanelImpl getView(WizardPanel panel, WizardBeanEvent event) {
        if (panel.getView() == null && ui.getViewSuffix() != null) {
            Class viewClass = findViewClass(panel.getClass(), ui.getViewSuffix());
            if (viewClass == null) {
                return null;
            }
            try {
                WizardPanelImpl view = (WizardPanelImpl) viewClass.newInstance();
                view.setPanel(panel);
                panel.setView(view);
                onEventThread(() -> view.initialize(event));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the view " + viewClass.getName() + ": " + e);
            }
        }
        return panel.getView();
    }

    /** Runs the call on the event thread, where Swing components are used. */
    public static void onEventThread(Runnable call) {
        if (SwingUtilities.isEventDispatchThread()) {
            call.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(call);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view class of a panel class: its name plus the suffix, else its nearest superclass's. */
    public static Class findViewClass(Class panelClass, String suffix) {
        for (Class c = panelClass; c != null; c = c.getSuperclass()) {
            try {
                return Class.forName(c.getName() + suffix);
            } catch (ClassNotFoundException e) {
                // try the superclass
            }
        }
        return null;
    }
}
