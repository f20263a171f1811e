package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.JMultiLineLabel;
import com.bellano.util.OS;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The swing implementation of <code>GSUserInputPanel</code>.
 */
public class GSUserInputPanelSwingImpl extends UserInputPanelSwingImpl {
    /**
     * Key under which each path text field's document stores its UserInputField, so the document
     * listeners can find the field from a DocumentEvent alone.
     */
    private final static String FIELD_PROPERTY = "field";

    /**
     * Action commands set on the browse buttons; actionPerformed treats anything other than the
     * directory command as a file browse.
     */
    private final static String DIRECTORY_ACTION_COMMAND = "directory";
    private final static String FILE_ACTION_COMMAND = "file";

    private GSMacFileUtilsService m_mfService;

    /**
     * Document events are ignored while false. It stays false until the first entering call, so
     * text set while the components are built does not write back into the fields, and
     * setPathFieldValue clears it while it writes text programmatically.
     */
    private boolean m_editing;

    /**
     * When the bean is built this method is used to put and associate any services needed by the panel.
     */
    public void build(WizardBuilderSupport builder) {
        super.build(builder);

        try {
            // Each class is registered with the builder by name so it is packaged with the wizard.
            builder.putClass(UserInputPanelSwingImpl.class.getName());
            builder.putClass(DirectoryDialog.class.getName());
            builder.putClass(DirectoryFileChooser.class.getName());
            builder.putClass(DirectoryFileFilter.class.getName());
            builder.putClass(JMultiLineLabel.class.getName());
            builder.putClass(OS.class.getName());

            GSServiceManager.putClasses(builder);
            // The Mac file utilities service is registered only when building on Mac OS X; a
            // failure is logged and the build goes on without it, in which case
            // getMacFileUtilsService later returns null.
            if (OS.isMacOSX()) {
                try {
                    GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.NAME, getPanel(), builder);
                }
                catch (GSServiceException gssex) {
                    builder.logEvent(this, "err", gssex);
                }
            }
        }
        catch (IOException ioex) {
            builder.logEvent(this, "err", ioex);
        }
    }

    /**
     * This is called when the wizard is initialized for the first time, before 
     * the panel is shown.
     *
     * @param   evt - The event object.
     */
    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);

        /* Putting the border on the JScrollPane */
        Component c = null;
        // Only the first JScrollPane directly in the content pane gets the etched border; nested
        // scroll panes are left alone.
        int componentCount = getContentPane().getComponentCount();
        
        for(int i=0; i < componentCount; i++) {
            if ((c = getContentPane().getComponent(i)) instanceof JScrollPane) {
                ((JScrollPane)c).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                break;
            }
        }
    }

    /**
     * Called when the user enters this panel either by pressing the
     * Next button on the previous panel, or the Back button on the
     * next panel.
     */
    public void entering(WizardBeanEvent event) {
        super.entering(event);

        GSUserInputPanel panel = (GSUserInputPanel)getPanel();
        UserInputField[] fields = panel.getFields();
        boolean changed = false;

        for(int i=0; i < fields.length; i++) {
            // list fields
            if (fields[i].getType() == UserInputField.TYPE_LIST) {
                JList jList = (JList)getComponentForField(fields[i]);
                if (jList != null) {
                    jList.setEnabled(panel.getListFieldsEnabled());
                    jList.setVisibleRowCount(panel.getListFieldsVisibleRowCount());
                    changed = true;
                }
            }
        }

        // Layout is redone only when at least one list was changed, since the visible row count
        // alters the preferred size.
        if (changed) {
            revalidate();
            repaint();
        }

        // Turned on only after the base class has filled the components, which enables the
        // document listeners for user edits.
        m_editing = true;
    }

    /**
     * Creates a user interface element for a <code>UserInputField</code> of
     * type <code>UserInputField.TYPE_DIRECTORY</code>.
     *
     * @param   field - The field object.
     *
     * @return  The user interface element.
     */
    protected JComponent createDirectory(UserInputField field) {
        // Directory and file fields are built the same way: a filled text field and a
        // right-aligned browse button, both mapped back to the same field so a button click can
        // find it.
        JPanel jDirectoryPanel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
        JTextField jDirectoryTextField = new JTextField();
        JButton jDirectoryBrowseButton = new JButton("  "+LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse")+"  ");

        jDirectoryTextField.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
        jDirectoryTextField.getDocument().addDocumentListener(this);
        jDirectoryTextField.getDocument().putProperty(FIELD_PROPERTY, field);
        String dir = resolveString(field.getValue());
        if ((dir != null) && (dir.trim().length() > 0)) {
            // On Mac OS X the stored value is shown in HFS style; if the service is missing
            // toHfsPath returns null and the text field stays empty.
            if (OS.isMacOSX()) {
                dir = toHfsPath(dir);
            }
            jDirectoryTextField.setText(dir);
        }

        jDirectoryBrowseButton.addActionListener(this);
        jDirectoryBrowseButton.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "UserInputPanelSwingImpl.directoryBrowseName"));
        jDirectoryBrowseButton.setActionCommand(DIRECTORY_ACTION_COMMAND);

        jDirectoryPanel.add(jDirectoryTextField, ColumnConstraints.createHorizontalFill());
        jDirectoryPanel.add(jDirectoryBrowseButton, ColumnConstraints.createRightAlign());

        // The text field is the component for the field, which is what setPathFieldValue updates
        // after browsing; the button is only mapped back to the field.
        setComponentPerField(jDirectoryTextField, field);
        setFieldPerComponent(field, jDirectoryTextField);
        setFieldPerComponent(field, jDirectoryBrowseButton);

        return jDirectoryPanel;
    }

    /**
     * Creates a user interface element for a <code>UserInputField</code> of
     * type <code>UserInputField.TYPE_FILE</code>.
     *
     * @param   field - The field object.
     *
     * @return  The user interface element.
     */
    protected JComponent createFile(UserInputField field) {
        JPanel jFilePanel = new JPanel(new ColumnLayout(getBrowseButtonSpacing()));
        JTextField jFileTextField = new JTextField();
        JButton jFileBrowseButton = new JButton("  "+LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse")+"  ");

        jFileTextField.getAccessibleContext().setAccessibleName(resolveString(field.getCaption()));
        jFileTextField.getDocument().addDocumentListener(this);
        jFileTextField.getDocument().putProperty(FIELD_PROPERTY, field);
        String file = resolveString(field.getValue());
        if ((file != null) && (file.trim().length() > 0)) {
            if (OS.isMacOSX()) {
                file = toHfsPath(file);
            }
            jFileTextField.setText(file);
        }

        jFileBrowseButton.addActionListener(this);
        jFileBrowseButton.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "UserInputPanelSwingImpl.fileBrowseName"));
        jFileBrowseButton.setActionCommand(FILE_ACTION_COMMAND);

        jFilePanel.add(jFileTextField, ColumnConstraints.createHorizontalFill());
        jFilePanel.add(jFileBrowseButton, ColumnConstraints.createRightAlign());

        setComponentPerField(jFileTextField, field);
        setFieldPerComponent(field, jFileTextField);
        setFieldPerComponent(field, jFileBrowseButton);

        return jFilePanel;
    }

    /**
     * Creates a user interface element for a <code>UserInputField</code> of
     * type <code>UserInputField.TYPE_LABEL</code>.
     *
     * @param   field - The field object.
     */
    protected JComponent createLabel(UserInputField field) {
        JMultiLineLabel jLabel = new JMultiLineLabel(resolveString(field.getValue()));

        jLabel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

        return jLabel;
    }

    /**
     * This is a listener on the browse buttons. If the event is a "directory"
     * action command, then this is a request for a directory dialog. If the
     * event is a "file" action command, then this is a request for a file dialog.
     *
     * @param   ae - The event object.
     */
    public void actionPerformed(ActionEvent ae) {
        /* Retrieving the button from the source */
        JComponent sourceComp = (JComponent)ae.getSource();

        /* Retrieving the field from the button */
        UserInputField field = getFieldForComponent(sourceComp);

        if (field != null) {
            /* Resetting the colors to default */
            SwingWizardUI wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
            if (wizardUI != null) {
                wizardUI.restoreDefaultColors();
            }

            File selected = null;
            File result = null;

            // The dialog starts at the current value only when it is not blank; otherwise it opens
            // at its default location.
            if ( (field.getValue() != null) && (field.getValue().trim().length() > 0) ) {
                selected = new File(resolveString(field.getValue()));
            }

            /* Test the action command to see if we're browsing for files or
               directories */
            if (ae.getActionCommand().equals(DIRECTORY_ACTION_COMMAND)) {
                result = browseForDirectory(selected);
            }
            else {
                result = browseForFile(selected);
            }

            // A cancelled dialog returns null and leaves the field unchanged.
            if (result != null) {
                setPathFieldValue(field, result);
            }

            if (wizardUI != null) {
                wizardUI.setWizardColors();
            }
        }
    }

    /**
     * Re-implemented because we want to be able to distinguish between path fields and
     * any other fields. The difference is that path fields will always return needed 
     * delimiters for the OS in use.
     */
    public void changedUpdate(DocumentEvent de) {
        if (m_editing) {
            UserInputField field = (UserInputField)de.getDocument().getProperty(FIELD_PROPERTY);

            // directory and file fields
            if ((field.getType() == UserInputField.TYPE_FILE) || (field.getType() == UserInputField.TYPE_DIRECTORY)) {
                try {
                    // The whole document text is reread on each event, so the field always holds
                    // the complete current path, not just the change.
                    setPathFieldValue(field, de.getDocument().getText(0,de.getDocument().getLength()));
                }
                catch (BadLocationException blex) {}
            }
            else {
                // Non-path fields are handed to the base class changedUpdate for every event kind,
                // including insert and remove.
                super.changedUpdate(de);
            }
        }
    }

    /**
     * Re-implemented because we want to be able to distinguish between path fields and
     * any other fields. The difference is that path fields will always return needed 
     * delimiters for the OS in use.
     */
    public void insertUpdate(DocumentEvent de) {
        if (m_editing) {
            UserInputField field = (UserInputField)de.getDocument().getProperty(FIELD_PROPERTY);

            if ((field.getType() == UserInputField.TYPE_FILE) || (field.getType() == UserInputField.TYPE_DIRECTORY)) {
                try {
                    setPathFieldValue(field, de.getDocument().getText(0,de.getDocument().getLength()));
                }
                catch (BadLocationException blex) {}
            }
            else {
                super.changedUpdate(de);
            }
        }
    }

    /**
     * Re-implemented because we want to be able to distinguish between path fields and
     * any other fields. The difference is that path fields will always return needed 
     * delimiters for the OS in use.
     */
    public void removeUpdate(DocumentEvent de) {
        if (m_editing) {
            UserInputField field = (UserInputField)de.getDocument().getProperty(FIELD_PROPERTY);

            if ((field.getType() == UserInputField.TYPE_FILE) || (field.getType() == UserInputField.TYPE_DIRECTORY)) {
                try {
                    setPathFieldValue(field, de.getDocument().getText(0,de.getDocument().getLength()));
                }
                catch (BadLocationException blex) {}
            }
            else {
                super.changedUpdate(de);
            }
        }
    }

    /**
     * The service is looked up once and cached; if the lookup fails, the error is logged and null
     * is returned, and the lookup is tried again on the next call.
     */
    private GSMacFileUtilsService getMacFileUtilsService() {
        if (m_mfService == null) {
            try {
                m_mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(GSMacFileUtilsService.NAME, getPanel());
            }
            catch (GSServiceException gssex) {
                logEvent(this, "err", gssex);
            }
        }

        return m_mfService;
    }

    /**
     * Returns null when the service is unavailable; callers must handle that.
     */
    private String toHfsPath(String path) {
        String hfsPath = null;

        GSMacFileUtilsService mfService = getMacFileUtilsService();
        if (mfService != null) {
            hfsPath = mfService.toHfsStylePath(path);
        }

        return hfsPath;
    }

    private String toUnxPath(String path) {
        String unxPath = null;

        GSMacFileUtilsService mfService = getMacFileUtilsService();
        if (mfService != null) {
            unxPath = mfService.toUnxStylePath(path);
        }

        return unxPath;
    }

    /**
     * Displays the directory browse dialog. The selected object is a 
     * <code>File</code> object representing the full path name for the field.
     *
     * @return  A <code>File</code> object representing the selected directory. 
     *          If the user chose not to select a directory, a null object is 
     *          returned.
     */
    private File browseForDirectory(File selected) {
        if (OS.isMacOSX()) {
            return browseForDirectoryImplMac(selected);
        }
        else {
            return browseForDirectoryImpl(selected);
        }
    }

    private File browseForDirectoryImplMac(File selected) {
        // The native dialogs need a parent Frame. Without one the browse does nothing and returns
        // null.
        Frame parent = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (parent != null) {
            DirectoryDialog dd = new DirectoryDialog(parent);
            dd.setFilenameFilter(new DirectoryFileFilter());
            dd.setTitle(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","DirectoryInputComponent.selectDirectory"));
            if (selected != null) {
                dd.setDirectory(selected.getAbsolutePath());
            }
            dd.show();
            
            // A null directory means the dialog was cancelled.
            if (dd.getDirectory() != null) {
                return new File(dd.getDirectory());
            }
        }

        return null;
    }

    private File browseForDirectoryImpl(File selected) {
        DirectoryFileChooser jFileChooser = new DirectoryFileChooser();
        
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.setApproveButtonText(LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.FileChooser.choose"));
        jFileChooser.setDialogTitle(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","DirectoryInputComponent.selectDirectory"));
        jFileChooser.setFileFilter(new DirectoryFileFilter());
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (selected != null) {
            jFileChooser.setSelectedFile(selected);
        }
        
        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return jFileChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * Displays the file browse dialog. The selected object is a <code>File</code>
     * object representing the full path name for the field.
     *
     * @return  A <code>File</code> object representing the selected file. If the 
     *          user chose not to select a file, a null object is returned.
     */
    private File browseForFile(File selected) {
        if (OS.isMacOSX()) {
            return browseForFileImplMac(selected);
        }
        else {
            return browseForFileImpl(selected);
        }
    }

    private File browseForFileImplMac(File selected) {
        Frame parent = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (parent != null) {
            FileDialog fd = new FileDialog(parent);
            fd.setTitle(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","DirectoryInputComponent.selectDirectory"));
            if (selected != null) {
                fd.setFile(selected.getAbsolutePath());
            }
            fd.show();
            
            // A null or empty file name means the dialog was cancelled.
            if ((fd.getFile() != null) && (fd.getFile().length() > 0)) {
                return new File(fd.getDirectory(), fd.getFile());
            }
        }

        return null;
    }

    private File browseForFileImpl(File selected) {
        JFileChooser jFileChooser = new JFileChooser();
        
        jFileChooser.setApproveButtonText(LocalizedStringResolver.resolve("GR_Strings", "GSDestinationPanel.FileChooser.choose"));        
        jFileChooser.setDialogTitle(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources","DirectoryInputComponent.selectDirectory"));
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (selected != null) {
            jFileChooser.setSelectedFile(selected);
        }
        
        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return jFileChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * This is called when either the directory or the file browse buttons 
     * are pushed to set the field value.
     *
     * @param   field - The field object.
     * @param   f - The file to be set to the field.
     */
    private void setPathFieldValue(UserInputField field, File f) {
        // Listeners are muted while the text field is rewritten below, so the setText does not
        // feed back into the field. The finally block turns them back on even if the write throws.
        m_editing = false;

        try {
            if (OS.isMacOSX()) {
                setPathFieldValueImplMac(field, f);
            }
            else {
                setPathFieldValueImpl(field, f);
            }
        }
        finally {
            m_editing = true;
        }
    }

    private void setPathFieldValueImplMac(UserInputField field, File f) {
        // The field keeps the absolute POSIX path, while the text field shows its HFS form.
        field.setValue(f.getAbsolutePath());
        
        if (getComponentForField(field) instanceof JTextComponent) {
            JTextComponent jTextComponent = (JTextComponent)getComponentForField(field);
            
            jTextComponent.setText(toHfsPath(field.getValue()));
            jTextComponent.selectAll();
            jTextComponent.requestFocus();
        }
    }

    private void setPathFieldValueImpl(UserInputField field, File f) {
        field.setValue(f.getAbsolutePath());

        if (getComponentForField(field) instanceof JTextComponent) {
            JTextComponent jTextComponent = (JTextComponent)getComponentForField(field);
            
            jTextComponent.setText(field.getValue());
            jTextComponent.selectAll();
            jTextComponent.requestFocus();            
        }
    }

    /**
     * Used when a brand new string comes in from a UI event. Typed into a field
     * for example. Changes in string delimiters will be made and handled specifically
     * using this functionality.
     */
    private void setPathFieldValue(UserInputField field, String text) {
        if (OS.isMacOSX()) {
            setPathFieldValueImplMac(field, text);
        }
        else {
            setPathFieldValueImpl(field, text);
        }
    }

    private void setPathFieldValueImplMac(UserInputField field, String text) {
        // Typed text is converted back to a POSIX path for storage; if conversion gives null, the
        // field is set to an empty string.
        String path = toUnxPath(text);
        if (path != null) {
            field.setValue(path);
        }
        else {
            field.setValue("");
        }
    }

    private void setPathFieldValueImpl(UserInputField field, String text) {
        field.setValue(text);
    }
}
