/*
 * A Swing view for the extended user input panel. After the base initialize, it gives the first
 * scroll pane in the content pane an etched lowered border. On entering, it applies the panel's
 * row count and enabled flag to the JList of the first list-type field, then validates and
 * repaints. Label fields are rendered as multi-line labels with a resolved value.
 */
package com.bellano.ishield;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Swing implementation of the UserInputPanelBellano wizard bean.
 */
public class UserInputPanelBellanoSwingImpl extends UserInputPanelSwingImpl
{
	public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);
        Component[] components = this.getContentPane().getComponents();
        for (int i = 0; i < this.getContentPane().getComponentCount(); i++) {
			//Find the scroll pane
            if(components[i] instanceof JScrollPane){
                ((JScrollPane)components[i]).setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                // Only the first scroll pane found gets the border.
                break; 
			}
        }
	}

    public void entering(WizardBeanEvent evt) {
        super.entering(evt);
		JList list = getSimpleList();
		// A panel without a list field gets no changes here.
		if (list != null) {
			list.setVisibleRowCount(getUserInputPanelBellano().getVisibleRowCount());
			list.setEnabled(getUserInputPanelBellano().getEnableList());
			// Relayout is needed so that the new visible row count changes the list's size.
			validate();
			repaint();
		}
    }
	
	protected JComponent createLabel(UserInputField field) {
		JMultiLineLabel jLabel = new JMultiLineLabel(resolveString(field.getValue()));
        jLabel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		return jLabel;
	}

	/**
	* Returns the single list field
	*/
    private UserInputField getSimpleListField() {
        // The first TYPE_LIST field wins; any later list fields are ignored.
        UserInputField fields[] = getUserInputPanelBellano().getFields();
        for (int i = 0 ; i < fields.length; i++) {
            if (fields[i].getType() == UserInputField.TYPE_LIST) {
				return fields[i];
			}
        }
		return null;
	}
	
    /**
	 * Returns the field-defined swing component for the field associated with the list
	 */
	private JList getSimpleList() {
		UserInputField field = getSimpleListField();
		if (field != null) {
			// The cast expects the base view to have created a JList for a list-type field.
			return (JList)getComponentForField(field);
		} else {
			return null;
		}
	}
	
    private UserInputPanelBellano getUserInputPanelBellano() { return (UserInputPanelBellano)getPanel(); }
}
