// Stand-in (stubs/) for the installer framework's RegistryService: the installer's registry of
// installed software objects.
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

public interface RegistryService {
    SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;

    SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent) throws ServiceException;

    void initializeRegistry() throws ServiceException;

    void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException;

    void finalizeRegistry() throws ServiceException;
}
