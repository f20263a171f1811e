package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.UserInputField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Destination panel for a hotfix. It accepts a folder only if it holds an installed product of the
 * same line whose version is at least the minimum and below the hotfix version.
 */
public class GSHotfixDestinationUserInputPanel extends GSUserInputPanel
{
	private String GSInstalledProductCheckPanelId	= "";
	private String searchProduct							= "";
	
	public boolean queryExit(WizardBeanEvent event)
	{
		// The panel cannot be left while the destination fails validation; each rejection shows
		// its own message first.
		return validateDestination();
	}

	/**
	 * This method is run when the WizardBeanEvent is exited.
	 *
	 * @param  event The WizardBeanEvent that is part of *.*wizard.
	 */
	public void exited(WizardBeanEvent event) {
		
		// The second field's value becomes installLocation in /product.xml; a service failure is
		// only logged.
		setProductInstallLocation();
	}		
		
	/**
	 * Stores the location entered in the second field as the product's install location.
	 */
	private void setProductInstallLocation() {
			
		// get user input field data
		UserInputField[] fields = getFields();
		
		// Field index 1 holds the destination, so the panel needs at least two fields.
		String location = fields[1].getValue();
		
		try {
			((ProductService)getService("productService")).setProductBeanProperty (
					"/product.xml", 
					null,
					"installLocation", 
					location);											
		} catch (ServiceException sex) {
			logEvent(this, "err", sex);
		}
	}	
		

	/**
	 * Checks that the entered location holds a product the hotfix can be applied to
	 * and that the location is writable.
	 * @return True if the location is accepted; otherwise, false.
	 */
	private boolean validateDestination() {
		
			
		// get user input field data
		UserInputField[] fields = getFields();
		
		String location = fields[1].getValue();
		String message;
		
		// 1) Test for empty entry
		if (location.length() == 0) {
			// An empty entry is rejected before any file check. false is returned whether or not
			// the message could be shown.
			message = resolveString("$L(com.installshield.wizardx.i18n.WizardXResources, UserInputPanel.invalidDirectory)");
			
			try {	
				getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
			} catch (ServiceException sex) {
				return false;
			}		
			return false;
		}
		File locationFolder = new File(location);
		
		// 2) look for an installed product at the location
		GSInstalledProduct ip = GSInstalledProductFinder.createInstalledProduct(locationFolder);	
		// null means no installed product was recognized at the location.
		if (ip != null)  {

			
			GSProductVersionComparator comparator = new GSProductVersionComparator();
			
			// GSInstalledProductCheckPanelId must name a GSInstalledProductCheckPanel bean. That
			// panel supplies the hotfix and minimum versions.
			WizardBean wizardBean = getWizardTree().findWizardBean(GSInstalledProductCheckPanelId);
			GSInstalledProductCheckPanel gsInstalledProductCheckPanel = (GSInstalledProductCheckPanel) wizardBean;
			
			if (comparator.isSameProduct(ip.getProductVersion(), gsInstalledProductCheckPanel.getHotfixProductVersion())) {
				
				// 1) Test minimum version
				int cmpResultMinimum = comparator.compare(ip.getProductVersion(), gsInstalledProductCheckPanel.getMinimumProductVersion());
				// 2) Test equal with hotfix version -> and set dialog
				int cmpResultHotfix = comparator.compare(ip.getProductVersion(), gsInstalledProductCheckPanel.getHotfixProductVersion());

				// The accepted range is minimum <= installed < hotfix. Equal to the hotfix version
				// counts as already hotfixed, and a newer product is refused.
				if (cmpResultMinimum >= 0 ) {
					if (cmpResultHotfix == 0) {
						//already hotfixed 
						message = resolveString("$L(GR_Strings, GSHotfixDestinationPanel.warningHotfixedProduct," + searchProduct + ")");
						try {	
							getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 1);
						} catch (ServiceException sex) {
							return false;
						}		
						return false;
					} else if (cmpResultHotfix > 0) {
						// the selected product is newer than the hotfix version
						message = resolveString("$L(GR_Strings, GSHotfixDestinationPanel.warningNewerProduct," + searchProduct + ")");
						try {	
							getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 1);
						} catch (ServiceException sex) {
							return false;
						}		
						return false;
					} else if (cmpResultHotfix < 0) {
						// 2.1) Test readable and writeable.	
						try {
							FileService fileService = (FileService)getService("fileService");
							// A name the file service rejects raises ServiceException, which is
							// shown with the exception's own text.
							fileService.validateFileName(location);
							if (!isDirectoryWritable(fileService, location)){
								showLocalizedErrorMessage("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory", "notWritable", new String[] {location});
								return false;
							}						
						} catch (ServiceException sex) {
							showErrorMessage(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.destinationDirectory"), sex.getMessage());
							return false;
						}								
						
						// These side effects run on every successful validation: the finish text
						// is set and the install sequence is activated.
						setFinishPanel("$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))\n\n$L(GR_Strings, FinishUserInputPanel.click.text)");
						setInstallWizardSequence( true );
						
					}  // end if (cmpResultHotfix < 0)
				} else {
					// not satisfies the lower bound			
					message = resolveString("$L(GR_Strings, GSHotfixDestinationPanel.warningNoProduct," + searchProduct + ")");					
					try {	
						getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
					} catch (ServiceException sex) {	
					}
					return false;	
					
				}
			} else {
				// show no product found					
				message = resolveString("$L(GR_Strings, GSHotfixDestinationPanel.warningNoProduct," + searchProduct + ")");					
				try {	
						getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
				} catch (ServiceException sex) {	
				}
				return false;	
			}
		
		} else {
			// show no product found					
			message = resolveString("$L(GR_Strings, GSHotfixDestinationPanel.warningNoProduct," + searchProduct + ")");					
			try {	
					getWizard().getServices().displayUserMessage(resolveString(getWizard().getTitle()), message, 4);
			} catch (ServiceException sex) {	
			}
			return false;	

		}

		// Reached only through the cmpResultHotfix < 0 branch; every other path returns false
		// above.
		return true;
	}
	
	
	/**
	 * Checks whether the directory can be written by creating and then removing
	 * the missing parts of its path.
	 * @param fileService The file service to use.
	 * @param directory The directory to check.
	 * @return True if the directory is writable; otherwise, false.
	 */
	private boolean isDirectoryWritable(FileService fileService, String directory) {
		try
		{
			// An existing directory is tested directly; a missing one is tested by actually
			// creating it.
			if (fileService.fileExists(directory) && !fileService.isDirectoryWritable(directory))
				throw new IOException("Directory exists and its read-only");
			ArrayList create = new ArrayList();
			ArrayList delete = new ArrayList();
			// Collects each missing level from the deepest upward. For C:\a\b\c with only C:\a
			// present, this collects c and then b.
			for (String dir = directory; dir != null && !fileService.fileExists(dir); dir = fileService.getParent(dir))
				create.add(dir);
			// Levels are created top-down, then deleted deepest first, so the check leaves no new
			// directories behind, also when a level could not be created.
			Collections.reverse(create);
			try {
				for (Iterator ci = create.iterator(); ci.hasNext(); ) {
					String dir = (String) ci.next();
					fileService.createDirectory(dir);
					delete.add(dir);
				}
			} finally {
				Collections.reverse(delete);
				for (Iterator di = delete.iterator(); di.hasNext(); )
					fileService.deleteDirectory((String) di.next());
			}
			return true;
		}
		catch (ServiceException sex) {
			logEvent(this, "wrn", sex.getMessage());
		} catch (IOException ioex) {
			logEvent(this, "wrn", ioex.getMessage());
		}
		return false;
	}		
		
	/**
	 * Shows an error message.
	 * @param title The title of the message.
	 * @param message The message text.
	 */
	private void showErrorMessage(String title, String message) {
		try
		{
			getWizard().getServices().displayUserMessage(title, message, 4);
		} catch (ServiceException sex) {
			// A failure to show the message becomes an Error, which ends validation instead of
			// returning false.
			throw new Error("Failed to show error message.");
		}
	}		


	/**
	 * Shows an error message whose title and text are resolved from a resource bundle.
	 * @param bundle The resource bundle.
	 * @param title The key of the title.
	 * @param message The key of the message text.
	 */
	private void showLocalizedErrorMessage(String bundle, String title, String message) {
		try
		{
			getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(bundle, title), LocalizedStringResolver.resolve(bundle, message), 4);
		} catch (ServiceException sex) {
			throw new Error("Failed to show error message.");
		}
	}

	/**
	 * Shows an error message whose title and text are resolved from a resource bundle.
	 * @param bundle The resource bundle.
	 * @param title The key of the title.
	 * @param message The key of the message text.
	 * @param messageArguments The arguments of the message text.
	 */
	private void showLocalizedErrorMessage(String bundle, String title, String message, String[] messageArguments) {
		try
		{
			getWizard().getServices().displayUserMessage(LocalizedStringResolver.resolve(bundle, title), LocalizedStringResolver.resolve(bundle, message, messageArguments), 4);
		} catch (ServiceException sex) {
			throw new Error("Failed to show error message.");
		}
	}	

	/**
	 * Sets the finishPanel message
	 * @param insertText
	 */
	private void setFinishPanel(String insertText) {
			
		// Needs a bean with ID "finishuserinputpanel" of type UserInputPanelBellano; its first
		// field receives the text.
		WizardBean wizardBean = getWizardTree().findWizardBean( "finishuserinputpanel" );
			
		UserInputPanelBellano userInputPanelBellano = (UserInputPanelBellano)wizardBean;
			
		// get user input field data
		UserInputField[] fields = userInputPanelBellano.getFields();

		fields[0].setValue(insertText);		
	}	
		

	/**
	 * Sets the Install wizard sequence activity.
	 * @param status
	 */
	private void setInstallWizardSequence (boolean status) {

	   // Enables or disables the bean with ID "installwizardsequence".
	   WizardBean wizardBean = getWizardTree().findWizardBean( "installwizardsequence" );
		wizardBean.setActive( status );
	}	
	
	
	/**
	 * Update the WizardBuilderSupport. Ensures that classes associated with
	 * this action appear in the InstallShield wi.jar file.
	 *
	 * @param support The places where class can be added
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		// The panel classes below are added to wi.jar as well as the required service.
		support.putRequiredService("productService");

      try {
        support.putClass(GSUserInputPanel.class.getName());
        support.putClass(GSUserInputPanelSwingImpl.class.getName());
      } catch (IOException ioexception) {
         logEvent(this, "err", ioexception);
      }
	}	
	
	/**
	 * Bean Property. The ID of the GSInstalledProductCheckPanel bean.
	 * @param GSInstalledProductCheckPanelId
	 */
	public void setGSInstalledProductCheckPanelId(String GSInstalledProductCheckPanelId)
	{
		this.GSInstalledProductCheckPanelId = GSInstalledProductCheckPanelId;
	}

	/**
	 * bean getter for GSInstalledProductCheckPanelId
	 * @return The ID of the GSInstalledProductCheckPanel bean.
	 */
	public String getGSInstalledProductCheckPanelId()
	{
		return GSInstalledProductCheckPanelId;
	}
		
	/**
	 * @param searchProduct The name of the searched product.
	 */
	public void setSearchProduct(String searchProduct)
	{
		this.searchProduct = searchProduct;
	}

	/**
	 * @return The name of the searched product.
	 */
	public String getSearchProduct()
	{
		return searchProduct;
	}		

}
