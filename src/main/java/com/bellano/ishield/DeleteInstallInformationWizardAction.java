package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * Clears the installshield wizard information from the registry
 * (so the installed products will not be listed at
 * Add/Remove Programs in the Control Panel).
 * 
 */
public class DeleteInstallInformationWizardAction extends WizardAction {

	/**
	 * When true, execute also deletes the product's key under the Windows uninstall path, after
	 * the wizard's own registry entries are gone.
	 */
	private boolean fromWindowsRegistry;
	/**
	 * Set at the start of the registry step in execute; DeleteChildrenIDs reads it and runs only
	 * after that assignment.
	 */
	RegistryService regService;
	
	/**
	 * Executes the wizard actions.
	 *
	 * @param  event The WizardBeanEvent that is part of *.*wizard.
	 */
	public void execute(WizardBeanEvent event) {		

		// Delete the uninstaller folder contents on exit
		String UninstallerFolderPath = resolveString("$P(absoluteInstallLocation)");
		UninstallerFolderPath += System.getProperty("file.separator") + getUninstallerFolderName();
			
		
		try {
			SystemUtilService ss = (SystemUtilService)getService("systemUtilService");
			// The folder is scheduled for removal at exit, not deleted now; if the service can't
			// be obtained the folder stays in place.
			ss.deleteDirectoryOnExit(UninstallerFolderPath, true);
		} catch (ServiceException se) {
			//do nothing... uninstaller folder will not be removed
		}

		
		// Delete the installshield information from the registry
		try {
			regService = (RegistryService)getService("registryService");

			// find the product's UID
			String productID = GetProductID();
			String productUID = resolveString("$P(" + productID + ".key.UID)");
			
			// find this software object
	      SoftwareObject[] softObj = regService.getSoftwareObjects(productUID);
      
	      // delete only when found
	      if (softObj.length > 0) {
	      	// Removals sit between initializeRegistry and finalizeRegistry, which also runs when a
	      	// removal fails. Children go before their parent, and only the first matching software
	      	// object is removed.
	      	regService.initializeRegistry();
	      	try {
	      		//delete all children ids
	      		DeleteChildrenIDs(softObj[0].getKey());
	      		//delete parent ids
	      		regService.removeSoftwareObject(softObj[0].getKey());
	      	} finally {
	      		regService.finalizeRegistry();
	      	}
	      } 
		} catch (ServiceException se) {
			// Returning here also skips the Windows uninstall key removal below, even when
			// fromWindowsRegistry is set.
			return;
		}	

		if (fromWindowsRegistry) {
			// Delete the information from the registry
			String productID = GetProductID();
			String productUID = resolveString("$P(" + productID + ".key.UID)");
			String key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
			try
			{	
	   		Win32RegistryService wrs = (Win32RegistryService)getService("win32RegistryService");
   			// Deletes the subkey named by the product UID under the uninstall key.
   			wrs.deleteKey(4,key,productUID,false);
			} catch (ServiceException se) {
				//do nothing
			}
		}
	}
	
	/**
	 * Recursively removes the software objects whose parent is the given key.
	 * @param objKey The key of the parent software object.
	 */
	private void DeleteChildrenIDs(SoftwareObjectKey objKey) {
		try {
			// Depth-first walk. A ServiceException at any level ends that level's loop, and any
			// siblings not yet reached stay registered.
			SoftwareObjectKey[] softObjKeys = regService.getSoftwareObjectKeysWithParent(objKey);
			for (int i = 0 ; i < softObjKeys.length ; i++) {
				// A key reported as its own child is skipped; recursing into it would never end.
				if (objKey.getUID().compareTo(softObjKeys[i].getUID()) != 0) {
					DeleteChildrenIDs(softObjKeys[i]);
					// The child's own descendants are removed before the child itself.
					regService.removeSoftwareObject(softObjKeys[i]);
				}
			}
		} catch (ServiceException se) {
			//do nothing
		}		      
	}
	
	/**
	 * Read the uninstaller archive details
	 * @return The install location of the uninstaller archive, or an empty string on failure.
	 */
	private String getUninstallerFolderName() {
		try {
			ProductService service = (ProductService)getService("productService");
			UninstallerArchive ua =
			(UninstallerArchive)service.getProductTreeProperty("/product.xml", "uninstallerArchive");						
	      return ua.getInstallLocation();
		} catch (ServiceException e) {
			return "";
		}
	}

	/**
	 * Gets the bean id of the product at the root of the product tree.
	 * @return The product's bean id, or an empty string on failure.
	 */   
   private String GetProductID() {
   	try {
		   ProductService ps = (ProductService)getService("productService");
		   ProductTree t = ps.getSoftwareObjectTree("/product.xml",null);
		   ProductBean root = t.getRoot();
		   Product product = (Product)root;
		   return product.getBeanId();
		} catch (ServiceException e) {
			return "";
		}
   }


	/**
	 * Updates the WizardBuilderSupport with the services this action requires.
	 *
	 * @param support The places where class can be added
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("win32RegistryService");
		support.putRequiredService("productService");
		support.putRequiredService("registryService");
		support.putRequiredService("systemUtilService");
	}   
	
	/**
	 * sets the from windows registry option
	 * @param fromWindowsRegistry
	 */
	public void setFromWindowsRegistry(boolean fromWindowsRegistry) {
		this.fromWindowsRegistry = fromWindowsRegistry;
	}
	
	/**
	 * returns the from windows registry option
	 * @return The from windows registry option.
	 */
	public boolean isFromWindowsRegistry() {
		return fromWindowsRegistry;
	}   

}
