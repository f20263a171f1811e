// Stand-in (stubs/) for the installer framework's Windows registry service: keys ("root:path")
// kept in win32-registry.properties beside the installer registry's file.
package com.installshield.wizard.platform.win32;

import com.installshield.product.service.registry.RegistryServiceImpl;
import com.installshield.wizard.service.ServiceException;
import java.util.Iterator;
import java.util.Properties;

public class Win32RegistryServiceImpl extends RegistryServiceImpl implements Win32RegistryService {
    public Win32RegistryServiceImpl() {
        super("win32-registry.properties");
    }

    public void createKey(int root, String parentKey, String name) throws ServiceException {
        Properties p = load();
        // Only the properties file changes here, on any operating system; the framework's Windows
        // registry service creates the key in the Windows registry itself.
        p.setProperty(keyName(root, parentKey, name), "");
        save(p);
    }

    public boolean keyExists(int root, String parentKey, String name) throws ServiceException {
        return load().containsKey(keyName(root, parentKey, name));
    }

    public void deleteKey(int root, String parentKey, String name, boolean recursive) throws ServiceException {
        Properties p = load();
        String key = keyName(root, parentKey, name);
        for (Iterator i = p.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            if (k.equals(key) || recursive && k.startsWith(key + "\\")) {
                i.remove();
            }
        }
        save(p);
    }

    private static String keyName(int root, String parentKey, String name) {
        String parent = parentKey.endsWith("\\") ? parentKey : parentKey + "\\";
        return root + ":" + parent + name;
    }
}
