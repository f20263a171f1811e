// Stand-in (stubs/) for the installer framework's SystemUtilService.
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

public interface SystemUtilService {
    void deleteDirectoryOnExit(String path, boolean recursive) throws ServiceException;
}
