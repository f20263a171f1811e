/*
 * Fills in the search steps of the framework's installed-product finder. Each folder set by the
 * finder action becomes an installed product, and only those matching the hotfix's product are
 * added; the platform-registry step does nothing.
 */
package hotfix;

import com.bellano.ishield.GSInstalledProduct;
import com.bellano.ishield.GSInstalledProductFinder;
import com.bellano.ishield.GSProductVersionComparator;

import java.io.File;

/**
 * The installer author's product finder: looks for the installed product in the folders it is
 * given and keeps those of the hotfix's product. This machine has no platform registry of the
 * product, so only the first search is done.
 */
public class HotfixProductFinder extends GSInstalledProductFinder {
    /**
     * Empty by default, so a search before setFolders adds nothing.
     */
    private File[] m_folders = new File[0];

    public void setFolders(File[] folders) {
        m_folders = folders;
    }

    protected void searchInstallerRegistry() {
        for (int i = 0; i < m_folders.length; i++) {
            GSInstalledProduct product = createInstalledProduct(m_folders[i]);
            if (product != null && new GSProductVersionComparator().isSameProduct(product.getProductVersion(), HotfixInstaller.getHotfixVersion())) {
                addInstalledProduct(product);
            }
        }
    }

    protected void searchPlatformRegistry() {
    }
}
