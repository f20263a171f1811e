// Stand-in (stubs/) for the installer framework's WizardServices.
package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;
import java.io.IOException;
import java.net.URL;

/**
 * What wizard beans use at run time: services by name, string resolution, responses, messages to
 * the user and the installer's resources.
 */
public interface WizardServices {
    Object getService(String name) throws ServiceException;

    String resolveString(String s);

    URL getResource(String name) throws IOException;

    Object getValue(String key);

    void setValue(String key, Object value);

    Object getUserInput(String title, String message, Object[] options, Object defaultOption) throws ServiceException;

    void displayUserMessage(String title, String message, int type) throws ServiceException;

    void addStringResolverMethod(StringResolverMethod method);
}
