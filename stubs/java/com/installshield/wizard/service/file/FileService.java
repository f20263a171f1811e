// Stand-in (stubs/) for the installer framework's FileService.
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

public interface FileService {
    FileAttributes getFileAttributes(String path) throws ServiceException;

    void setFileAttributes(String path, FileAttributes attributes) throws ServiceException;

    void setFileModified(String path, long time) throws ServiceException;

    String getFileOwner(String path) throws ServiceException;

    void setFileOwner(String path, String owner) throws ServiceException;

    String getFileOwnerGroup(String path) throws ServiceException;

    void setFileOwnerGroup(String path, String group) throws ServiceException;

    void setFileExecutable(String path) throws ServiceException;

    boolean fileExists(String path) throws ServiceException;

    boolean isDirectoryWritable(String path) throws ServiceException;

    String getParent(String path) throws ServiceException;

    void validateFileName(String name) throws ServiceException;

    void createDirectory(String path) throws ServiceException;

    void deleteDirectory(String path) throws ServiceException;

    void deleteDirectory(String path, boolean onlyIfEmpty, boolean recursive) throws ServiceException;

    void copyDirectory(String source, String destination, boolean replace, boolean recursive) throws ServiceException;

    void deleteFile(String path) throws ServiceException;

    void moveFile(String source, String destination, boolean replace) throws ServiceException;

    String[] getPartitionNames() throws ServiceException;

    String getPartitionName(String path, String[] partitionNames) throws ServiceException;
}
