package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.IOException;

import javax.swing.JButton;

/**
 * Wizard action that makes Next the default button, keeps every other button added later from
 * becoming default, and starts a background size computation.
 */
public class GSStartUp extends WizardAction implements ContainerListener {

    /**
     * Default constructor.
     */
    public GSStartUp() {
    }

    /**
     * Calculates the required bytes for the product in a separate thread.
     */
    private class RequiredBytesCounterThread extends Thread {

        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        public void run() {
            // Stays null if the service lookup fails, so the size computation is skipped instead
            // of failing.
            ProductService ps = null;
            try {
                ps = (ProductService) getServices().getService("productService" );
            } catch (ServiceException sex) {
                logEvent(this, "err", sex);
            }

            if (ps != null) {
                try {
                    // The total is discarded; the call runs only for its side effects inside the
                    // product service, off the wizard thread.
                    ps.getRequiredBytes( "/product.xml", ps.getProductTreeRoot("/product.xml")).getTotalBytes();
                } catch (ServiceException sex) {
                  logEvent(this, "err", sex);
                }
            }
        }
    }

    public void build(WizardBuilderSupport support) {

        try {
            // The nested thread class must be registered with the builder explicitly or it is left
            // out of the built installer.
            support.putClass(RequiredBytesCounterThread.class.getName());
        } catch (IOException ioex) {
            logEvent(this, "err", ioex );
        }
    }

    /* (non-Javadoc)
* @see com.installshield.wizard.WizardAction#execute(com.installshield.wizard.WizardBeanEvent)
*/
    public void execute(WizardBeanEvent event) {

        /* If UI is Swing based try to set <Next> button as default capable. */
        if (getWizard().getUI() instanceof SwingWizardUI) {
            SwingWizardUI wizardUI = (SwingWizardUI) getWizard().getUI();
            /* Set <Next> to default capable. */
            if (wizardUI.getNavigationController().next() instanceof JButton) {
                final JButton jNextButton = (JButton) wizardUI.getNavigationController().next();
                // Pressing Enter in the wizard frame then triggers Next.
                jNextButton.getRootPane().setDefaultButton(jNextButton);
                jNextButton.setDefaultCapable(true);
            }
            if (wizardUI.getNavigationController().back() instanceof JButton) {
                final JButton jBackButton = (JButton) wizardUI.getNavigationController().back();
                // Back stays default capable because it is already present, while buttons added
                // later are switched off in componentAdded.
                jBackButton.setDefaultCapable(true);
            }
        }

        // Add container listener to wizard Frame if UI is SwingWizardUI
        if (getWizard().getUI() instanceof SwingWizardUI) {
            SwingWizardUI wizardUI = (SwingWizardUI) getWizard().getUI();
            if(wizardUI.getFrame() != null) {
                // add container listener
                addContainerListener(wizardUI.getFrame(), this, true);
            }
        }

        // start a background thread to compute the required bytes
        Thread thread = new RequiredBytesCounterThread();
        // Daemon so a long computation never keeps the JVM alive after the wizard exits.
        thread.setDaemon( true );
        thread.start();
    }

    /**
     * Sets setDefaultCapable to false for each added JButton
     */
    public void componentAdded(ContainerEvent e) {
        // if JButton set DefaultCapable to false
        if(e.getChild() instanceof JButton) {
            // Every button appearing after execute loses default capability, so only Next and Back
            // can take Enter.
            final JButton button = (JButton) e.getChild();
            button.setDefaultCapable(false);
        } else {
            if(e.getChild() instanceof Container) {
                final Container comp = (Container)e.getChild();
                // New containers get the listener over their whole subtree, so buttons added
                // deeper later are caught too.
                addContainerListener(comp, this, true);
                // if container set each child JButton to false
                setChildButtonsDefaultCapable(comp, false);
            }
        }
    }
    /**
     * if container removed remove container listener
     */
    public void componentRemoved(ContainerEvent e) {
        // Detaching the listener from removed subtrees stops it from reacting to components no
        // longer shown.
        if(e.getChild() instanceof Container) {
            final Container comp = (Container)e.getChild();
            removeContainerListener(comp, this, true);
        }
    }

    /*
     * Set containerListener to this container's child components
     */
    private static void addContainerListener(Container extendedContainer, ContainerListener listener, boolean recursive) {

        // Adding the same listener twice makes AWT deliver each event twice; the recursion does
        // not check for that.
        extendedContainer.addContainerListener(listener);
        if(recursive) {
            for (int i=0; i<extendedContainer.getComponentCount(); i++) {
                if(extendedContainer.getComponent(i) instanceof Container) {
                    addContainerListener((Container)extendedContainer.getComponent(i), listener, recursive);
                }
            }
        }
    }

    /*
     * remove containerListener from this container's child components
     */
    private static void removeContainerListener(Container extendedContainer, ContainerListener listener, boolean recursive) {

        extendedContainer.removeContainerListener(listener);
        if(recursive) {
            for (int i=0; i<extendedContainer.getComponentCount(); i++) {
                if(extendedContainer.getComponent(i) instanceof Container) {
                    removeContainerListener((Container)extendedContainer.getComponent(i), listener, recursive);
                }
            }
        }
    }

    /*
     * Recursively set defaultCapable on every JButton in this container.
     */
    private static void setChildButtonsDefaultCapable(Container container, boolean capable) {
        // Buttons are leaves here: a JButton is a Container too, but its children are not
        // searched.
        for(int i=0; i<container.getComponentCount(); i++) {
            if(container.getComponent(i) instanceof JButton) {
                final JButton button = (JButton) container.getComponent(i);
                button.setDefaultCapable(capable);
            }  else {
                if(container.getComponent(i) instanceof Container) {
                    setChildButtonsDefaultCapable((Container)container.getComponent(i), capable);
                }
            }
        }
    }
}
