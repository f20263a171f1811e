// Stand-in (stubs/) for the installer framework's default Swing panel view: the panel's description
// at the top and a content pane below it.
package com.installshield.wizard.swing;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.JPanel;

public class DefaultSwingWizardPanelImpl extends JPanel implements WizardPanelImpl {
    private WizardPanel panel;
    private final JFlowLabel description = new JFlowLabel();
    private final JPanel content = new JPanel(new BorderLayout());

    public DefaultSwingWizardPanelImpl() {
        super(new BorderLayout(0, 10));
        add(description, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    public void setPanel(WizardPanel panel) {
        this.panel = panel;
    }

    public WizardPanel getPanel() {
        return panel;
    }

    public Container getContentPane() {
        return content;
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        panel.logEvent(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }

    public void initialize(WizardBeanEvent event) {
        showDescription();
    }

    public void entering(WizardBeanEvent event) {
    }

    public void entered(WizardBeanEvent event) {
    }

    public void exiting(WizardBeanEvent event) {
    }

    public void propertyChanged(String property) {
        if (property.equals("description")) {
            showDescription();
        }
    }

    private void showDescription() {
        description.setText(resolveString(panel.getDescription()));
        revalidate();
    }
}
