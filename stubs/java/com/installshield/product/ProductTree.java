// Stand-in (stubs/) for the installer framework's ProductTree: product beans with parent/child
// order, their install locations and replace options.
package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.wizard.service.WizardServices;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductTree {
    private final ProductBean root;
    private final Map children = new HashMap();
    private final Map parents = new HashMap();
    private UninstallerArchive uninstallerArchive = new UninstallerArchive();
    private WizardServices services;

    public ProductTree(ProductBean root) {
        this.root = root;
        root.tree = this;
    }

    /** Adds a bean as the last child of its parent and returns it. */
    public ProductBean add(ProductBean parent, ProductBean child) {
        getChildren(parent).add(child);
        parents.put(child, parent);
        child.tree = this;
        return child;
    }

    private List getChildren(ProductBean parent) {
        List list = (List) children.get(parent);
        if (list == null) {
            list = new ArrayList();
            children.put(parent, list);
        }
        return list;
    }

    public ProductBean getRoot() {
        return root;
    }

    public int getChildCount(ProductBean bean) {
        return getChildren(bean).size();
    }

    public ProductBean getChild(ProductBean bean, int index) {
        return (ProductBean) getChildren(bean).get(index);
    }

    public ProductBean getParent(ProductBean bean) {
        return (ProductBean) parents.get(bean);
    }

    public ProductBean findBean(String beanId) {
        List beans = getBeans();
        for (int i = 0; i < beans.size(); i++) {
            if (((ProductBean) beans.get(i)).getBeanId().equals(beanId)) {
                return (ProductBean) beans.get(i);
            }
        }
        return null;
    }

    /** The root and all beans below it in tree order. */
    public List getBeans() {
        List beans = new ArrayList();
        collect(root, beans);
        return beans;
    }

    private void collect(ProductBean bean, List beans) {
        beans.add(bean);
        for (int i = 0; i < getChildCount(bean); i++) {
            collect(getChild(bean, i), beans);
        }
    }

    /** True when the bean and all its ancestors are active. */
    public boolean isActive(ProductBean bean) {
        for (ProductBean b = bean; b != null; b = getParent(b)) {
            if (!b.isActive()) {
                return false;
            }
        }
        return true;
    }

    /** The resolved install location: each Locatable's location joined to its parent's. */
    public String getInstallLocation(ProductBean bean) {
        File location = null;
        for (ProductBean b = bean; b != null; b = getParent(b)) {
            String own = b instanceof Locatable ? ((Locatable) b).getInstallLocation() : null;
            if (own != null && own.trim().length() > 0) {
                File f = new File(services != null ? services.resolveString(own.trim()) : own.trim());
                location = location == null ? f : new File(f, location.getPath());
                if (f.isAbsolute()) {
                    break;
                }
            }
        }
        return location != null ? location.getPath() : "";
    }

    /** The replace option of the bean or of its nearest ancestor that has one; else 3. */
    public int getReplaceOption(ProductBean bean) {
        for (ProductBean b = bean; b != null; b = getParent(b)) {
            if (b.getReplaceOption() != 0) {
                return b.getReplaceOption();
            }
        }
        return 3;
    }

    public UninstallerArchive getUninstallerArchive() {
        return uninstallerArchive;
    }

    /** The uninstaller's folder below the product's install location. */
    public File getUninstallerDirectory() {
        return new File(getInstallLocation(root), uninstallerArchive.getInstallLocation());
    }

    public WizardServices getServices() {
        return services;
    }

    public void setServices(WizardServices services) {
        this.services = services;
    }
}
