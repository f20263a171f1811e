// Stand-in (stubs/) for the installer framework's FileServiceImplementor.
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

/**
 * The platform implementation behind the file service.
 */
public interface FileServiceImplementor {
    FileAttributes getFileAttributes(String path) throws ServiceException;

    void setFileAttributes(String path, FileAttributes attributes) throws ServiceException;

    void setFileExecutable(String path) throws ServiceException;
}
