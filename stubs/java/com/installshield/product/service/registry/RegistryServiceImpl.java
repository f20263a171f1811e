// Stand-in (stubs/) for the installer framework's registry service: software objects (UID = parent
// UID) kept in a properties file, registry.properties in the folder named by the system property
// is.registry.dir (default ~/.is-registry).
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RegistryServiceImpl implements RegistryService {
    private final String fileName;

    public RegistryServiceImpl() {
        this("registry.properties");
    }

    protected RegistryServiceImpl(String fileName) {
        this.fileName = fileName;
    }

    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        if (!load().containsKey(uid)) {
            return new SoftwareObject[0];
        }
        final SoftwareObjectKey key = new SoftwareObjectKey(uid);
        return new SoftwareObject[] {new SoftwareObject() {
            public SoftwareObjectKey getKey() {
                return key;
            }
        }};
    }

    public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent) throws ServiceException {
        Properties p = load();
        List keys = new ArrayList();
        for (Iterator i = p.keySet().iterator(); i.hasNext();) {
            String uid = (String) i.next();
            if (p.getProperty(uid).equals(parent.getUID())) {
                keys.add(new SoftwareObjectKey(uid));
            }
        }
        return (SoftwareObjectKey[]) keys.toArray(new SoftwareObjectKey[keys.size()]);
    }

    /** Registers a software object under its parent (null for a product). */
    public void registerSoftwareObject(SoftwareObjectKey key, SoftwareObjectKey parent) throws ServiceException {
        Properties p = load();
        p.setProperty(key.getUID(), parent != null ? parent.getUID() : "");
        save(p);
    }

    public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        Properties p = load();
        p.remove(key.getUID());
        save(p);
    }

    public void initializeRegistry() {
    }

    public void finalizeRegistry() {
    }

    protected File getFile() {
        String dir = System.getProperty("is.registry.dir", new File(System.getProperty("user.home"), ".is-registry").getPath());
        return new File(dir, fileName);
    }

    protected Properties load() throws ServiceException {
        Properties p = new Properties();
        if (getFile().exists()) {
            try {
                InputStream in = new FileInputStream(getFile());
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new ServiceException(ServiceException.OPERATION_FAILED, e.toString());
            }
        }
        return p;
    }

    protected void save(Properties p) throws ServiceException {
        try {
            getFile().getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(getFile());
            try {
                p.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, e.toString());
        }
    }
}
