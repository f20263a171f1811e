// Stand-in (stubs/) for the installer framework's product service: holds the product tree and
// installs, replaces and uninstalls it by calling each active product action in tree order.
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.registry.RegistryServiceImpl;
import com.installshield.util.FileUtils;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProductServiceImpl implements ProductService {
    private final ProductTree tree;
    private final WizardServices services;

    public ProductServiceImpl(ProductTree tree, WizardServices services) {
        this.tree = tree;
        this.services = services;
        tree.setServices(services);
    }

    public ProductTree getProductTree() {
        return tree;
    }

    public ProductTree getSoftwareObjectTree(String productSource, String beanId) {
        return tree;
    }

    public Object getProductBeanProperty(String productSource, String beanId, String property) throws ServiceException {
        try {
            return PropertyUtils.getProperty(getBean(beanId), property);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Cannot get " + property + ": " + e);
        }
    }

    public void setProductBeanProperty(String productSource, String beanId, String property, Object value) throws ServiceException {
        try {
            PropertyUtils.setProperty(getBean(beanId), property, value);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Cannot set " + property + " to " + value + ": " + e);
        }
    }

    public Object getProductTreeProperty(String productSource, String property) throws ServiceException {
        try {
            return PropertyUtils.getProperty(tree, property);
        } catch (Exception e) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Cannot get " + property + ": " + e);
        }
    }

    public String getProductTreeRoot(String productSource) {
        return tree.getRoot().getBeanId();
    }

    public RequiredBytesTable getRequiredBytes(String productSource, String beanId) throws ServiceException {
        RequiredBytesTable table = new RequiredBytesTable();
        List actions = getActiveActions();
        for (int i = 0; i < actions.size(); i++) {
            table.addBytes(((ProductAction) actions.get(i)).getRequiredBytes());
        }
        return table;
    }

    /**
     * Installs the active product actions, or replaces them when the product is already installed
     * there (its uninstaller's folder exists); on a failure the actions done so far are uninstalled. Registers the
     * product and its active beans in the installer registry.
     */
    public void install(MutableOperationState state) throws ProductException, ServiceException {
        RegistryServiceImpl registry = (RegistryServiceImpl) services.getService("registryService");
        boolean replace = tree.getUninstallerDirectory().exists();
        Support support = new Support(state);
        List actions = getActiveActions();
        List done = new ArrayList();
        try {
            for (int i = 0; i < actions.size(); i++) {
                ProductAction action = (ProductAction) actions.get(i);
                if (replace) {
                    action.replace(action, support);
                } else {
                    action.install(support);
                }
                done.add(0, action);
            }
        } catch (ProductException e) {
            uninstall(done, support);
            throw e;
        }
        List beans = tree.getBeans();
        for (int i = 0; i < beans.size(); i++) {
            ProductBean bean = (ProductBean) beans.get(i);
            if (tree.isActive(bean)) {
                ProductBean parent = tree.getParent(bean);
                registry.registerSoftwareObject(bean.getKey(), parent != null ? parent.getKey() : null);
            }
        }
    }

    /** Uninstalls the product actions that the installer registry holds, last first. */
    public void uninstall(MutableOperationState state) throws ProductException, ServiceException {
        RegistryServiceImpl registry = (RegistryServiceImpl) services.getService("registryService");
        List actions = getActiveActions();
        List reversed = new ArrayList();
        for (int i = 0; i < actions.size(); i++) {
            ProductAction action = (ProductAction) actions.get(i);
            if (registry.getSoftwareObjects(action.getKey().getUID()).length > 0) {
                reversed.add(0, action);
            }
        }
        uninstall(reversed, new Support(state));
    }

    private void uninstall(List actions, ProductActionSupport support) throws ProductException {
        for (int i = 0; i < actions.size(); i++) {
            ((ProductAction) actions.get(i)).uninstall(support);
        }
    }

    private List getActiveActions() {
        List actions = new ArrayList();
        List beans = tree.getBeans();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) instanceof ProductAction && tree.isActive((ProductBean) beans.get(i))) {
                actions.add(beans.get(i));
            }
        }
        return actions;
    }

    private ProductBean getBean(String beanId) throws ServiceException {
        ProductBean bean = beanId == null ? tree.getRoot() : tree.findBean(beanId);
        if (bean == null) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Product bean not found: " + beanId);
        }
        return bean;
    }

    /** Keeps uninstaller resources in the uninstaller's folder of the product. */
    private class Support implements ProductActionSupport {
        private final MutableOperationState state;

        Support(MutableOperationState state) {
            this.state = state;
        }

        public MutableOperationState getOperationState() {
            return state;
        }

        public void logEvent(Object source, String type, Object message) {
            System.err.println("[" + type + "] " + source + ": " + message);
        }

        public void putUninstallerResource(URL url, String name) throws IOException {
            FileUtils.copy(url.openStream(), new File(new File(tree.getUninstallerDirectory(), "resources"), name));
        }

        public void removeUninstallerResourceExclusion(String name) {
        }
    }
}
