// Stand-in (stubs/) for the installer framework's Swing view of UserInputPanel: one component per
// field, built by type through the createXxx methods, in a scroll pane.
package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Each field's caption is shown before its component. Text documents carry their field as the
 * property "field"; edits and list selections are copied into the fields.
 */
public class UserInputPanelSwingImpl extends DefaultSwingWizardPanelImpl implements ActionListener, DocumentListener {
    private final Map componentPerField = new HashMap();
    private final Map fieldPerComponent = new HashMap();
    private final JScrollPane scroll = new JScrollPane();

    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        getContentPane().add(scroll, BorderLayout.CENTER);
    }

    /** Rebuilds the form, so that it shows the field values set since the last visit. */
    public void entering(WizardBeanEvent event) {
        super.entering(event);
        componentPerField.clear();
        fieldPerComponent.clear();
        JPanel form = new Form();
        UserInputField[] fields = ((UserInputPanel) getPanel()).getFields();
        for (int i = 0; i < fields.length; i++) {
            String caption = resolveString(fields[i].getCaption());
            if (caption != null && caption.length() > 0) {
                form.add(new JLabel(caption));
            }
            form.add(create(fields[i]), ColumnConstraints.createHorizontalFill());
        }
        scroll.setViewportView(form);
    }

    private JComponent create(UserInputField field) {
        switch (field.getType()) {
        case UserInputField.TYPE_DIRECTORY:
            return createDirectory(field);
        case UserInputField.TYPE_FILE:
            return createFile(field);
        case UserInputField.TYPE_LABEL:
            return createLabel(field);
        case UserInputField.TYPE_LIST:
            return createList(field);
        default:
            return createText(field);
        }
    }

    protected JComponent createText(UserInputField field) {
        JTextField text = new JTextField(resolveString(field.getValue()));
        text.getDocument().putProperty("field", field);
        text.getDocument().addDocumentListener(this);
        setComponentPerField(text, field);
        setFieldPerComponent(field, text);
        return text;
    }

    protected JComponent createDirectory(UserInputField field) {
        return createPath(field, JFileChooser.DIRECTORIES_ONLY);
    }

    protected JComponent createFile(UserInputField field) {
        return createPath(field, JFileChooser.FILES_ONLY);
    }

    /** A text field with a Browse button below it; the button's action command is the chooser mode. */
    private JComponent createPath(UserInputField field, int mode) {
        JPanel panel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
        panel.add(createText(field), ColumnConstraints.createHorizontalFill());
        JButton browse = new JButton(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse"));
        browse.setActionCommand(String.valueOf(mode));
        browse.addActionListener(this);
        setFieldPerComponent(field, browse);
        panel.add(browse, ColumnConstraints.createRightAlign());
        return panel;
    }

    protected JComponent createLabel(UserInputField field) {
        return new JLabel(resolveString(field.getValue()));
    }

    /** A list of the field's choices; the selected choice becomes the field's value. */
    protected JComponent createList(final UserInputField field) {
        final String[] choices = field.getChoices();
        String[] shown = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            shown[i] = resolveString(choices[i]);
        }
        final JList list = new JList(shown);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedValue(resolveString(field.getValue()), true);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (list.getSelectedIndex() >= 0) {
                    field.setValue(choices[list.getSelectedIndex()]);
                }
            }
        });
        setComponentPerField(list, field);
        setFieldPerComponent(field, list);
        return new JScrollPane(list);
    }

    public JComponent getComponentForField(UserInputField field) {
        return (JComponent) componentPerField.get(field);
    }

    public void setComponentPerField(JComponent component, UserInputField field) {
        componentPerField.put(field, component);
    }

    public void setFieldPerComponent(UserInputField field, JComponent component) {
        fieldPerComponent.put(component, field);
    }

    public UserInputField getFieldForComponent(JComponent component) {
        return (UserInputField) fieldPerComponent.get(component);
    }

    public int getBrowseButtonSpacing() {
        return 4;
    }

    /** A Browse button: the chosen path goes into the field's text component. */
    public void actionPerformed(ActionEvent e) {
        UserInputField field = getFieldForComponent((JComponent) e.getSource());
        JFileChooser chooser = new JFileChooser(resolveString(field.getValue()));
        chooser.setFileSelectionMode(Integer.parseInt(e.getActionCommand()));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            ((JTextComponent) getComponentForField(field)).setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** Copies the document's text into its field. */
    public void changedUpdate(DocumentEvent e) {
        Document d = e.getDocument();
        try {
            ((UserInputField) d.getProperty("field")).setValue(d.getText(0, d.getLength()));
        } catch (BadLocationException x) {
            // cannot happen: the whole text is read
        }
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /** The form follows the scroll pane's width, so wrapping labels wrap. */
    private static class Form extends JPanel implements Scrollable {
        Form() {
            super(new ColumnLayout(6));
            setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) {
            return 16;
        }

        public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) {
            return r.height;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }
}
