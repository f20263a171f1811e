// Stand-in (stubs/) for the installer framework's Win32RegistryService.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public interface Win32RegistryService {
    void deleteKey(int root, String parentKey, String name, boolean recursive) throws ServiceException;
}
