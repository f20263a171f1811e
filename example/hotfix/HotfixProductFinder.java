package hotfix;

import com.bellano.ishield.GSInstalledProduct;
import com.bellano.ishield.GSInstalledProductFinder;

import java.io.File;

/**
 * The installer author's product finder: looks for the installed product in the folders it is
 * given. This machine has no platform registry of the product, so only the first search is done.
 */
public class HotfixProductFinder extends GSInstalledProductFinder {
    private File[] m_folders = new File[0];

    public void setFolders(File[] folders) {
        m_folders = folders;
    }

    protected void searchInstallerRegistry() {
        for (int i = 0; i < m_folders.length; i++) {
            GSInstalledProduct product = createInstalledProduct(m_folders[i]);
            if (product != null) {
                addInstalledProduct(product);
            }
        }
    }

    protected void searchPlatformRegistry() {
    }
}
