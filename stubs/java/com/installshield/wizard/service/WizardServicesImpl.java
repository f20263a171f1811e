// Stand-in (stubs/) for the installer framework's wizard services: services by name, the string
// resolver ($P, $W, $L, $A and added methods), responses, messages and the installer's resources.
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.product.service.registry.RegistryServiceImpl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.PropertyUtils;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverMethod;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.platform.win32.Win32RegistryServiceImpl;
import com.installshield.wizard.service.file.FileServiceImpl;
import com.installshield.wizard.service.system.SystemUtilServiceImpl;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WizardServicesImpl implements WizardServices {
    private final File installerDir;
    private final Map services = new HashMap();
    private final Map values = new HashMap();
    private final StringResolver resolver = new StringResolver();
    private Wizard wizard;

    /**
     * @param installerDir the folder of the built installer, whose resources getResource reads
     */
    public WizardServicesImpl(File installerDir) {
        this.installerDir = installerDir;
        putService("fileService", new FileServiceImpl());
        putService("registryService", new RegistryServiceImpl());
        putService("systemUtilService", new SystemUtilServiceImpl());
        putService("win32RegistryService", new Win32RegistryServiceImpl());
        resolver.addMethod(new Method("P") {
            public String invoke(String[] args) {
                return productProperty(args[0]);
            }
        });
        resolver.addMethod(new Method("W") {
            public String invoke(String[] args) {
                return wizardBeanProperty(args[0]);
            }
        });
        resolver.addMethod(new Method("L") {
            public String invoke(String[] args) {
                String[] rest = Arrays.copyOfRange(args, 2, args.length);
                return LocalizedStringResolver.resolve(args[0], args[1], rest);
            }
        });
        resolver.addMethod(new Method("A") {
            public String invoke(String[] args) {
                return System.getProperty(args[0], "");
            }
        });
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException(ServiceException.SERVICE_NOT_FOUND, "Service not found: " + name);
        }
        return service;
    }

    public String resolveString(String s) {
        return resolver.resolve(s);
    }

    public void addStringResolverMethod(StringResolverMethod method) {
        resolver.addMethod(method);
    }

    /** The installer's resource, else a classpath resource, else the URL of the missing file. */
    public URL getResource(String name) throws IOException {
        File file = new File(new File(installerDir, "resources"), name);
        URL url = file.exists() ? null : getClass().getClassLoader().getResource(name);
        return url != null ? url : file.toURI().toURL();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public void displayUserMessage(String title, String message, int type) throws ServiceException {
        if (wizard != null) {
            wizard.getUI().displayUserMessage(title, message, type);
        } else {
            System.out.println(title + ": " + message);
        }
    }

    public Object getUserInput(String title, String message, Object[] options, Object defaultOption) throws ServiceException {
        if (wizard != null) {
            return wizard.getUI().getUserInput(title, message, options, defaultOption);
        }
        System.out.println(title + ": " + message + " -> " + defaultOption);
        return defaultOption;
    }

    /** $P(property) of the root product bean, or $P(beanId.property) of another product bean. */
    private String productProperty(String expression) {
        try {
            ProductService ps = (ProductService) getService("productService");
            String beanId = null;
            String property = expression;
            int dot = expression.indexOf('.');
            if (dot > 0 && ps instanceof ProductServiceImpl
                    && ((ProductServiceImpl) ps).getProductTree().findBean(expression.substring(0, dot)) != null) {
                beanId = expression.substring(0, dot);
                property = expression.substring(dot + 1);
            }
            Object value = ps.getProductBeanProperty("/product.xml", beanId, property);
            return value != null ? value.toString() : "";
        } catch (ServiceException e) {
            return "";
        }
    }

    /** $W(beanId.property) of a wizard bean. */
    private String wizardBeanProperty(String expression) {
        int dot = expression.indexOf('.');
        WizardBean bean = wizard == null || dot < 0 ? null : wizard.getWizardTree().findWizardBean(expression.substring(0, dot));
        try {
            Object value = bean == null ? null : PropertyUtils.getProperty(bean, expression.substring(dot + 1));
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private abstract static class Method extends StringResolverMethod {
        private final String name;

        Method(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
