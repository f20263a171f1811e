/*
 * Wires a HotfixProductFinder into the framework's installed-product finder action and hands it
 * the folders to search.
 */
package hotfix;

import com.bellano.ishield.GSInstalledProductFinderAction;

import java.io.File;

/**
 * The installer author's finder action: searches the product with a HotfixProductFinder.
 */
public class HotfixFinderAction extends GSInstalledProductFinderAction {
    public HotfixFinderAction(File[] folders) {
        super(new HotfixProductFinder());
        ((HotfixProductFinder) m_finder).setFolders(folders);
    }
}
