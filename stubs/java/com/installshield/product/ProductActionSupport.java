// Stand-in (stubs/) for the installer framework's ProductActionSupport.
package com.installshield.product;

import com.installshield.wizard.service.MutableOperationState;
import java.io.IOException;
import java.net.URL;

/**
 * What product actions use while they install, replace or uninstall.
 */
public interface ProductActionSupport {
    MutableOperationState getOperationState();

    void logEvent(Object source, String type, Object message);

    /** Keeps a resource for the uninstall run. */
    void putUninstallerResource(URL url, String name) throws IOException;

    void removeUninstallerResourceExclusion(String name);
}
