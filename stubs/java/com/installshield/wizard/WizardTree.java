// Stand-in (stubs/) for the installer framework's WizardTree: beans with parent/child order.
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wizard beans in their tree order.
 */
public class WizardTree {
    private final WizardBean root;
    private final Map children = new HashMap();
    private final Map parents = new HashMap();

    public WizardTree(WizardBean root) {
        this.root = root;
    }

    public WizardBean getRoot() {
        return root;
    }

    /** Adds a bean as the last child of its parent and returns it. */
    public WizardBean add(WizardBean parent, WizardBean child) {
        getChildren(parent).add(child);
        parents.put(child, parent);
        return child;
    }

    private List getChildren(WizardBean parent) {
        List list = (List) children.get(parent);
        if (list == null) {
            list = new ArrayList();
            children.put(parent, list);
        }
        return list;
    }

    private WizardBean getParent(WizardBean bean) {
        return (WizardBean) parents.get(bean);
    }

    public WizardBean findWizardBean(String id) {
        return findWizardBean(root, id);
    }

    /** Finds the bean with the id in the subtree of the given bean. */
    public WizardBean findWizardBean(WizardBean from, String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(from.getBeanId())) {
            return from;
        }
        for (int i = 0; i < getChildren(from).size(); i++) {
            WizardBean found = findWizardBean((WizardBean) getChildren(from).get(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public WizardBean getFirstChild(WizardBean bean) {
        List list = getChildren(bean);
        return list.isEmpty() ? null : (WizardBean) list.get(0);
    }

    public WizardBean getNextSibling(WizardBean bean) {
        WizardBean parent = getParent(bean);
        if (parent == null) {
            return null;
        }
        List list = getChildren(parent);
        int i = list.indexOf(bean);
        return i + 1 < list.size() ? (WizardBean) list.get(i + 1) : null;
    }

    /** All beans below the root in tree order. */
    public List getBeans() {
        List beans = new ArrayList();
        collect(root, beans);
        return beans;
    }

    private void collect(WizardBean bean, List beans) {
        for (int i = 0; i < getChildren(bean).size(); i++) {
            WizardBean child = (WizardBean) getChildren(bean).get(i);
            beans.add(child);
            collect(child, beans);
        }
    }

    /** True when the bean and all its ancestors below the root are active. */
    public boolean isActive(WizardBean bean) {
        for (WizardBean b = bean; b != null && b != root; b = getParent(b)) {
            if (!b.isActive()) {
                return false;
            }
        }
        return true;
    }
}
