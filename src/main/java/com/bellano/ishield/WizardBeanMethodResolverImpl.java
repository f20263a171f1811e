package com.bellano.ishield;

import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.lang.reflect.Method;

public class WizardBeanMethodResolverImpl extends StringResolverMethod {
	private Wizard wizard;
	/**
	 * Constructor
	 */
	public WizardBeanMethodResolverImpl() {
		// The no-argument constructor always fails, because the resolver cannot work without a
		// wizard.
		throw new Error("This string resolver method cannot be added at buildtime. It must be added at runtime by the wizard.");
	}

    /**
	 * Constructor
	 */
	public WizardBeanMethodResolverImpl(Wizard w) {
		wizard = w;
	}

    /**
	 * Return the name of the method as it is invoked in a string resolver request.
	 *
	 * @return the name of this method (or, the name of the method to be invoked)
	 */
	public String getName() {
		return "WM";
	}

    /**
	 * Resolves a single argument of the form beanId.methodName by invoking
	 * the named no-argument method on the wizard bean with that id.
	 * @return the string result of the invoked method
	 * @throws StringResolverException if the argument is missing or the invocation fails
	 */
	public String invokeWithValidation(String[] args) throws StringResolverException {
		if (args.length != 1) {
			throw new StringResolverException("$WM expects one argument.");
		}
		
		// The argument is resolved first, so it may itself contain resolver expressions.
		String s = new StringResolver().resolve(args[0]);
		int i = s.indexOf('.');
		// Without a dot the bean id is null and the whole string is taken as the method name.
		String beanID = (i == -1) ? null : s.substring(0, i);
		String beanMethod = s.substring(i + 1);
		try {
			WizardBean wizardbean = wizard.getWizardTree().findWizardBean(wizard.getWizardTree().getRoot(), beanID);
			// Only public no-argument methods are found; a null result fails and is reported
			// through the exception.
			Method method = wizardbean.getClass().getMethod(beanMethod, null);
			return method.invoke(wizardbean, null).toString();
		} catch(Exception ex) {
			throw new StringResolverException(ex.getMessage());
		}
	}
	/**
	 * Any failure gives an empty string instead of an exception.
	 */
	public String invoke(String[] args) {
        try {
		    return invokeWithValidation(args);
		} 
		catch (StringResolverException e) {
            return "";
		}
	}
}
