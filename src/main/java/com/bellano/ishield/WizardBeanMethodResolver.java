/*
 * build packages the resolver class and cancels the build if that fails. execute registers a new
 * resolver bound to the running wizard, so the WM resolver method only works in strings resolved
 * after this action has run.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Wizard action that registers the WizardBeanMethodResolverImpl
 * string resolver method at run time.
 */
public class WizardBeanMethodResolver extends WizardAction {
    public void build(WizardBuilderSupport bu) {
		try {
			bu.putClass(WizardBeanMethodResolverImpl.class.getName());
		} catch(IOException ioe) {
			bu.logEvent(this, "err", ioe.toString());
			bu.logEvent(this, "err", "Could not add " + WizardBeanMethodResolverImpl.class.getName());
			bu.setBuildCanceled(true);
		}
	}
	public void execute(WizardBeanEvent evt) {
		evt.getWizard().getServices().addStringResolverMethod(new WizardBeanMethodResolverImpl(evt.getWizard()));
	}
}
