/*
 * A wizard action for hotfixes built as generic ("GEN" language). If a product is installed at the
 * install location, it keeps only the country-specific parts matching the installed product's
 * language. turnOffFeatures sets each matching top-level feature in product.xml active or inactive
 * by the country word at the start of its display name. turnOffRemoveActions does the same for
 * remove-section actions by the first three characters of their bean ids. The check-panel id must
 * be set and productService must be available, which build requests.
 */
package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class TurnOffOtherCountryActions extends WizardAction {

	/**
	 * Must name a GSInstalledProductCheckPanel in the wizard tree; execute casts the found bean to
	 * that type.
	 */
	private String GSInstalledProductCheckPanelId = "";
	
	public void execute(WizardBeanEvent event) {
		
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		File locationFolder = new File(installLocation);
		GSInstalledProduct ip = GSInstalledProductFinder.createInstalledProduct(locationFolder);
		 if (ip == null) {
			 return; // no installed product at the install location
		 }
		 
		 // The installed product's language serves as the country code that the feature and action
		 // prefixes are compared against.
		 String installedCountry = ip.getProductVersion().getLanguage();

		 WizardBean wizardBean = getWizardTree().findWizardBean(GSInstalledProductCheckPanelId);
		 GSInstalledProductCheckPanel gsInstalledProductCheckPanel = (GSInstalledProductCheckPanel)wizardBean;
		 
		 GSProductVersion hotfixVersion = gsInstalledProductCheckPanel.getHotfixProductVersion();

		 String hotfixCountry = hotfixVersion.getLanguage();
		 
		 if (hotfixCountry.compareTo("GEN")!=0) {
			 return; // only a generic ("GEN") hotfix needs its country sections filtered
		 }

         turnOffFeatures(installedCountry);
         turnOffRemoveActions(installedCountry);
       
	}

	/**
	 * Only direct children of the product tree root are examined, and only ProductFeature beans
	 * among them.
	 */
	private void turnOffFeatures(String installedCountry) {
		 
		try {
			ProductService ps = (ProductService)getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);

			ProductBean root = t.getRoot();
			int c = t.getChildCount(root);
			for (int i=0; i<c; i++) {
				ProductBean b = t.getChild(root, i);
				if (b instanceof ProductFeature) {
					String beanId = b.getBeanId();
					String displayName = "";
					try {
						displayName = (String)ps.getProductBeanProperty("/product.xml", beanId, "displayName");
					} catch (ServiceException e) {
						// A failed property read abandons the whole pass; features already changed
						// stay changed and the rest are untouched.
						return;
					}
					// A bare section name is excluded, so a country word must come first. For
					// example, "DEU NEW SECTION" gives country "DEU", which becomes active "True"
					// only when the installed country is "DEU".
					if ((displayName.compareTo("CODE REPLACE SECTION")!=0 && displayName.endsWith(" CODE REPLACE SECTION")) ||
						(displayName.compareTo("NEW SECTION")!=0 && displayName.endsWith(" NEW SECTION")) ||
						(displayName.compareTo("FILE REPLACE SECTION")!=0 && displayName.endsWith(" FILE REPLACE SECTION"))) {
						int pos = displayName.indexOf(' ');
						String featureCountry = displayName.substring(0, pos);
						try {
							ps.setProductBeanProperty("/product.xml", beanId, "active", featureCountry.compareTo(installedCountry)!=0 ? "False" : "True");
						} catch (ServiceException e) {
							return;
						}
					}
				}
			}
		} catch (ServiceException e) {
			return;
		}
 }
	
	/**
	 * Walks only the direct children of the "installwizardsequence" bean.
	 */
	private void turnOffRemoveActions(String installedCountry) {
		WizardBean wizardBean = getWizardTree().findWizardBean("installwizardsequence");
		for (WizardBean wizardBeanChild=getWizardTree().getFirstChild(wizardBean);
			 wizardBeanChild != null;
			 wizardBeanChild=getWizardTree().getNextSibling(wizardBeanChild)) {
			String beanId = wizardBeanChild.getBeanId();
			if (beanId.compareTo("RemoveSectionWizardAction")!=0 && beanId.endsWith("RemoveSectionWizardAction")) {
				// The country is the first three characters, e.g. "FRARemoveSectionWizardAction"
				// gives "FRA". The bare id is excluded, so the id is always longer than the suffix
				// and the substring cannot fail.
				String removeActionCountry = beanId.substring(0, 3);
				wizardBeanChild.setActive(removeActionCountry.compareTo(installedCountry)==0);
			}
		}
	}
	
	public void build(WizardBuilderSupport b) {
		b.putRequiredService("productService");
	}
	
	public void setGSInstalledProductCheckPanelId(String GSInstalledProductCheckPanelId) {
		this.GSInstalledProductCheckPanelId = GSInstalledProductCheckPanelId;
	}
	public String getGSInstalledProductCheckPanelId() {
		return GSInstalledProductCheckPanelId;
	}
}
