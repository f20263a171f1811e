// Stand-in (stubs/) for the installer framework's ProductAction: a product bean that installs,
// replaces and uninstalls, reading what it packed at build time from the installer.
package com.installshield.product;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Gives product actions the tree's services, and getResource prefers a copy under the uninstaller
 * folder's resources. In this stub build, install and uninstall have empty bodies, replace only
 * calls install, and logEvent prints the bean id in place of source.
 */
public class ProductAction extends ProductBean {
    public ProductTree getProductTree() {
        return tree;
    }

    public WizardServices getServices() {
        return tree.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getServices().resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        System.err.println("[" + type + "] " + getBeanId() + ": " + message);
    }

    /** A resource kept by an earlier install for the uninstaller, else the installer's. */
    public URL getResource(String name) throws IOException {
        File kept = new File(new File(tree.getUninstallerDirectory(), "resources"), name);
        return kept.exists() ? kept.toURI().toURL() : getServices().getResource(name);
    }

    public URL getIndexedResource(int index) throws IOException {
        return getServices().getResource(ArchiveIndex.RESOURCE_PREFIX + index);
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() {
        return new ArchiveIndex(getServices());
    }

    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
        install(support);
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public RequiredBytesTable getRequiredBytes() {
        return new RequiredBytesTable();
    }
}
