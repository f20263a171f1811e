package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.swing.JMultiLineRadioButton;
import com.bellano.swing.MultiLineRadioButtonGroup;
import com.bellano.util.OS;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

/**
 * Swing implementation of the GSInstalledProductCheckPanel bean.
 */

public class GSInstalledProductCheckPanelSwingImpl
    extends GSDefaultSwingWizardPanelImpl
    implements ActionListener, WindowListener, ComponentListener
{
    /**
     * Specifies the status of the installed product related to the wizard. The five status values
     * are also handed to the panel bean through setProductStatus, so their numbers must match what
     * that bean expects.
     */
    private static final int PRODUCTSTATUS_NOTFOUND = 1;
    private static final int PRODUCTSTATUS_FOUNDBUTNOTHOTFIXABLE = 2;
    private static final int PRODUCTSTATUS_FOUNDBUTOLDER = 3;
    private static final int PRODUCTSTATUS_FOUNDBUTHOTFIXED = 4;
    private static final int PRODUCTSTATUS_FOUNDBUTNEWER = 5;

    /**
     * Specifies the available actions as user choice. Each radio button is mapped to one of these
     * actions through m_action1 and m_action2, and the mapping is redone for every status.
     */
    private static final int ACTION_FINISH = 1;
    private static final int ACTION_APPLY_HOTFIX = 2;
    private static final int ACTION_CHOOSE_ANOTHER = 3;

    /**
     * The controls.
     */
    private JMultiLineRadioButton m_jRadioButton1;
    private JMultiLineRadioButton m_jRadioButton2;

    /**
     * The action according to the settings of the radio buttons.
     */
    private int m_action1;
    private int m_action2;

    /**
     * Builds the wizard panel.
     *
     * @param   support Provides additional wizard build functionality.
     */
    public void build( WizardBuilderSupport support )
    {
        super.build( support );

        try {
            // Registers the helper classes with the builder so they are packaged with the wizard.
            support.putClass( GSDefaultSwingWizardPanelImpl.class.getName() );
            support.putClass( JMultiLineRadioButton.class.getName() );
            support.putClass( MultiLineRadioButtonGroup.class.getName() );
            support.putClass( OS.class.getName() );

            support.putResourceBundles( "GR_Strings" );

            GSServiceManager.putClasses( support );

            /* and do the Mac-specific things */

            if( OS.isMacOSX() )
            {
                try
                {
                    // The Mac file utilities service is requested at build time as well, so that
                    // it is available later in getProductLocationImplMac; a failure here is only
                    // logged.
                    GSServiceManager.getServiceManager().getService( GSMacFileUtilsService.NAME, getPanel(), support );
                }
                catch( GSServiceException gssex )
                {
                    logEvent( this, "err", gssex );
                }
            }
        }
        catch( IOException ioex )
        {
            logEvent( this, "err", ioex );
        }
    }

    /**
     *  This method is called immediately after this bean has been created
     *  and all its properties have been set to appropriate initial values
     *  from the QuickJ source file.  This method is intended to perform any
     *  initial processing, to initialize non-serializable resources, etc.
     *
     *  @param wizEvent The event passed to the bean when it is created.
     */
    public void initialize( WizardBeanEvent wizEvent )
    {
        super.initialize( wizEvent );

        // The two buttons are reused for every status; only their texts and actions change in
        // setProductStatus.
        m_jRadioButton1 = new JMultiLineRadioButton();
        m_jRadioButton1.addActionListener( this );
        m_jRadioButton2 = new JMultiLineRadioButton();
        m_jRadioButton2.addActionListener( this );

        getContentPane().setLayout( new ColumnLayout() );
        getContentPane().add( Spacing.createVerticalSpacing( 6 ) );
        getContentPane().add( m_jRadioButton1, ColumnConstraints.createHorizontalFill() );
        getContentPane().add( Spacing.createVerticalSpacing( 6 ) );
        getContentPane().add( m_jRadioButton2, ColumnConstraints.createHorizontalFill() );

        // The group makes the two buttons mutually exclusive, so getSelectedAction can treat "not
        // button 1" as button 2.
        MultiLineRadioButtonGroup bg = new MultiLineRadioButtonGroup();
        bg.add( m_jRadioButton1 );
        bg.add( m_jRadioButton2 );

        // The component listener swaps the frame's window listener when the panel is shown or
        // hidden; see componentShown and componentHidden.
        addComponentListener( this );
    }

    /**
     * This method is called when the panel is made active in the wizard.
     *
     * @param   wizEvent    A wizard bean event.
     */
    public void entering( WizardBeanEvent wizEvent )
    {
        GSInstalledProduct product = getProduct();
        if( product == null )
        {
            setProductStatus( PRODUCTSTATUS_NOTFOUND );
            ( (GSInstalledProductCheckPanel)getPanel() ).setProductStatus( PRODUCTSTATUS_NOTFOUND );
        }
        else
        {
            GSProductVersion    verMinimum = ( (GSInstalledProductCheckPanel)getPanel() ).getMinimumProductVersion();
            GSProductVersion    verHotfix = ( (GSInstalledProductCheckPanel)getPanel() ).getHotfixProductVersion();
            GSProductVersion    verFound = product.getProductVersion();
            GSProductVersionComparator  comparator = new GSProductVersionComparator();
            // Both comparisons use the same comparator; a negative result means verFound is older.
            int                 cmpResultMinimum = comparator.compare( verFound, verMinimum );
            int                 cmpResultHotfix = comparator.compare( verFound, verHotfix );

            // The minimum check comes first, so a product below the minimum is reported as not
            // hotfixable even if it equals the hotfix version.
            if( cmpResultMinimum < 0 )
            {
                setProductStatus( PRODUCTSTATUS_FOUNDBUTNOTHOTFIXABLE );
                ( (GSInstalledProductCheckPanel)getPanel() ).setProductStatus( PRODUCTSTATUS_FOUNDBUTNOTHOTFIXABLE );
            }
            else if( cmpResultHotfix == 0 )
            {
                setProductStatus( PRODUCTSTATUS_FOUNDBUTHOTFIXED );
                ( (GSInstalledProductCheckPanel)getPanel() ).setProductStatus( PRODUCTSTATUS_FOUNDBUTHOTFIXED );
            }
            else
            {
                // At this point verFound is at least the minimum and not equal to the hotfix
                // version, so it is either newer than the hotfix or between the minimum and the
                // hotfix.
                if( cmpResultHotfix > 0 )
                {
                    setProductStatus( PRODUCTSTATUS_FOUNDBUTNEWER );
                    ( (GSInstalledProductCheckPanel)getPanel() ).setProductStatus( PRODUCTSTATUS_FOUNDBUTNEWER );
                }
                else
                {
                    setProductStatus( PRODUCTSTATUS_FOUNDBUTOLDER );
                    ( (GSInstalledProductCheckPanel)getPanel() ).setProductStatus( PRODUCTSTATUS_FOUNDBUTOLDER );
                }
            }
        }
    }

    /**
     * This method is called right before the panel is deactivated.
     *
     * @param   wizEvent    A wizard bean event.
     */
    public void exiting( WizardBeanEvent wizEvent )
    {
        ( (GSInstalledProductCheckPanel)getPanel() ).setSelectedAction( getSelectedAction() );

        // Clearing the product leaves the destination panel active (see
        // SetGSHotfixDestinationUserInputPanel), so the user can choose another location.
        if( getSelectedAction() == ACTION_CHOOSE_ANOTHER )
        {
            setProduct( null );
        }
    }

    // ActionListener

    public void actionPerformed( ActionEvent actionEvent )
    {
        // Any change of radio button re-evaluates which of [Next] and [Finish] is enabled.
        setNavigationStatus();
    }

    // ComponentListener

    public void componentMoved( ComponentEvent componentEvent )
    {
    }

    /**
     * When the panel is shown with Finish selected, this panel takes over closing the window, so
     * that closing it ends the wizard.
     */
    public void componentShown( ComponentEvent componentEvent )
    {
        if( getSelectedAction() == ACTION_FINISH )
        {
            setWindowListener( false );
        }
    }

    public void componentResized( ComponentEvent componentEvent )
    {
    }

    /**
     * On leaving the panel, the wizard UI's own window listener is restored.
     */
    public void componentHidden( ComponentEvent componentEvent )
    {
        setWindowListener( true );
    }

    // WindowListener

    public void windowActivated( WindowEvent windowEvent )
    {
    }

    public void windowDeactivated( WindowEvent windowEvent )
    {
    }

    public void windowDeiconified( WindowEvent windowEvent )
    {
    }

    public void windowClosed( WindowEvent windowEvent )
    {
    }

    /**
     * This listener is only attached while Finish is the selected action, so closing the window
     * exits with status 0 instead of going through the wizard's cancel handling.
     */
    public void windowClosing( WindowEvent windowEvent )
    {
        getPanel().getWizard().exit( 0 );
    }

    public void windowIconified( WindowEvent windowEvent )
    {
    }

    public void windowOpened( WindowEvent windowEvent )
    {
    }

    /**
     * Gets the product which is checked by the panel.
     *
     * @return  The installed product.
     */
    private GSInstalledProduct getProduct()
    {
        return ( (GSInstalledProductCheckPanel)getPanel() ).getProduct();
    }

    /**
     * Sets the product to be checked by the panel.
     *
     * @param   product The installed product.
     */
    private void setProduct( GSInstalledProduct product )
    {
        ( (GSInstalledProductCheckPanel)getPanel() ).setProduct( product );
    }

    /**
     * Retrieves the location of the product, if found.
     *
     * @return  The location of the product.
     */
    private String getProductLocation()
    {
        // On Mac OS X the path is shown in HFS style when the service is available.
        if( OS.isMacOSX() )
            return getProductLocationImplMac();
        else
            return getProductLocationImpl();
    }

    private String getProductLocationImplMac()
    {
        GSInstalledProduct  product = getProduct();
        // Unlike getProductLocationImpl, this returns null rather than "" when there is no
        // product.
        String              productLocation = null;

        if( product != null )
        {
            GSMacFileUtilsService   mfService = null;

            try
            {
                mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService( GSMacFileUtilsService.NAME, getPanel() );
            }
            catch( GSServiceException gssex )
            {
                logEvent( this, "err", gssex );
            }

            // If the service cannot be obtained, the platform path is used instead.
            if( mfService != null )
                productLocation = mfService.toHfsStylePath( product.getProductInstallLocation().getAbsolutePath() );
            else
                productLocation = getProductLocationImpl();
        }

        return productLocation;
    }

    private String getProductLocationImpl()
    {
        GSInstalledProduct  product = getProduct();
        String              productLocation = "";

        if( product != null )
            productLocation = product.getProductInstallLocation().getAbsolutePath();

        return productLocation;
    }

    /**
     * Retrieves the user choice made by selection the radio buttons.
     *
     * @return  The user choice.
     */
    private int getSelectedAction()
    {
        int selectedAction;

        // Button 2 is assumed whenever button 1 is not selected, including before either button
        // has been selected.
        if( m_jRadioButton1.isSelected() )
            selectedAction = m_action1;
        else
            selectedAction = m_action2;

        return selectedAction;
    }

    /**
     * Sets the texts and the default selections according to the state of the
     * search.
     *
     * @param   status  The search status.
     */
    private void setProductStatus( int status )
    {
        // An unknown status leaves all texts empty and changes no selection, but the navigation
        // buttons are still updated.
        String  description = "", option1 = "", option2 = "";
        int     selected = 0;

        switch( status )
        {
            // NOTFOUND and FOUNDBUTNOTHOTFIXABLE use the same texts and actions; both preselect
            // choosing another product.
            case PRODUCTSTATUS_NOTFOUND:
                m_action1 = ACTION_FINISH;
                m_action2 = ACTION_CHOOSE_ANOTHER;
                // The argument arrays must match the placeholders in the GR_Strings entries; here
                // the wizard's display name comes first, then the searched product.
                description = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.descriptionProductNotFound", new String[] { resolveString( "$P(displayName)" ), ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                option1 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionFinish" );
                option2 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionChoose", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                selected = 2;
                break;
            case PRODUCTSTATUS_FOUNDBUTNOTHOTFIXABLE:
                m_action1 = ACTION_FINISH;
                m_action2 = ACTION_CHOOSE_ANOTHER;
                description = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.descriptionProductNotFound", new String[] { resolveString( "$P(displayName)" ), ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                option1 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionFinish" );
                option2 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionChoose", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                selected = 2;
                break;
            // Only this status offers applying the hotfix, and it preselects that option.
            case PRODUCTSTATUS_FOUNDBUTOLDER:
                m_action1 = ACTION_APPLY_HOTFIX;
                m_action2 = ACTION_CHOOSE_ANOTHER;
                description = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.descriptionProductFoundButOlder", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct(), getProductLocation() } );
                option1 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionApplyHotfix", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                option2 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionChooseAnother", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                selected = 1;
                break;
            case PRODUCTSTATUS_FOUNDBUTHOTFIXED:
                m_action1 = ACTION_FINISH;
                m_action2 = ACTION_CHOOSE_ANOTHER;
                description = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.descriptionProductFoundButHotfixed", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct(), getProductLocation() } );
                option1 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionFinish" );
                option2 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionChooseAnother", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                selected = 1;
                break;
            case PRODUCTSTATUS_FOUNDBUTNEWER:
                m_action1 = ACTION_FINISH;
                m_action2 = ACTION_CHOOSE_ANOTHER;
                description = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.descriptionProductFoundButNewer", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct(), getProductLocation() } );
                option1 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionFinish" );
                option2 = LocalizedStringResolver.resolve( "GR_Strings", "GSInstalledProductCheckPanel.optionChooseAnother", new String[] { ( (GSInstalledProductCheckPanel)getPanel() ).getSearchProduct() } );
                selected = 1;
                break;
            default:
                break;
        }

        setDescription( description );
        m_jRadioButton1.setText( option1 );
        m_jRadioButton2.setText( option2 );
        // A selection value of 0 keeps the current selection; 1 selects the first button, any
        // other value the second.
        if( selected != 0 )
        {
            if( selected == 1 )
                m_jRadioButton1.setSelected( true );
            else
                m_jRadioButton2.setSelected( true );
        }

        // This must run after the selection is made, because it reads the selected action.
        setNavigationStatus();
    }

    /**
     * Conditionally enables/disables the [Next] and [Finish] control buttons
     * according to user choice.
     */
    private void setNavigationStatus()
    {
        // Finish disables [Next] and turns [Cancel] into [Finish]; the other actions do the
        // opposite.
        if( getSelectedAction() == ACTION_FINISH )
        {
            setNextButtonEnabled( false );
            setFinishButtonEnabled( true );
        }
        else    /* ACTION_APPLY_HOTFIX || ACTION_CHOOSE_ANOTHER */
        {
            setNextButtonEnabled( true );
            setFinishButtonEnabled( false );
        }
    }

    /**
     * Enables/disables the [Next] control button.
     *
     * @param   enable  Whether the button must be enabled or disabled.
     */
    private void setNextButtonEnabled( boolean enable )
    {
        // With a UI other than SwingWizardUI, this does nothing.
        if( getPanel().getWizard().getUI() instanceof SwingWizardUI )
        {
            SwingWizardUI   wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();

            if( wizardUI.getNavigationController().next() != null )
            {
                Component   c = wizardUI.getNavigationController().next();

                // The component is only changed and repainted when its enabled state really
                // differs.
                if( c.isEnabled() != enable )
                {
                    c.setEnabled( enable );
                    c.repaint();
                }
            }
        }
    }

    /**
     * Enables/disables the [Finish] control button.
     *
     * @param   enable  Whether the button must be enabled or disabled.
     */
    private void setFinishButtonEnabled( boolean enable )
    {
        if( getPanel().getWizard().getUI() instanceof SwingWizardUI )
        {
            SwingWizardUI   wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();

            /* cancel type 2 shows [Finish], 1 shows [Cancel] */
            if( wizardUI.getNavigationController().getCancelType() !=
                ( enable ? 2 : 1 ) )
                wizardUI.getNavigationController().setCancelType(
                    ( enable ? 2 : 1 ) );
        }

        // While [Finish] is shown, this panel listens for window closing; otherwise the wizard
        // UI's listener is restored.
        setWindowListener( !enable );
    }

    /**
     * Detaches/attaches the wizard window listener from/to the main window.
     *
     * @param   restoreWizardListener   Whether the original wizard listener must
     *                                  be attached or the other one that listens
     *                                  only on closing event must be attached.
     */
    private void setWindowListener( boolean restoreWizardListener )
    {
        if( getPanel().getWizard().getUI() instanceof SwingWizardUI )
        {
            SwingWizardUI   wizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
            Frame           frame = wizardUI.getFrame();

            if( frame != null )
            {
                // Both listeners are removed first, so that exactly one of them stays attached no
                // matter how often this is called.
                frame.removeWindowListener( wizardUI );
                frame.removeWindowListener( this );
                frame.addWindowListener( restoreWizardListener ? wizardUI : this );
            }
        }
    }
}
