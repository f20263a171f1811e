// Stand-in (stubs/) for the installer framework's file service, done on java.io and java.nio
// (POSIX permissions as FileAttributes bits, owner and group).
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FileServiceImpl implements FileService, FileServiceImplementor {
    private static final PosixFilePermission[] PERMISSIONS = PosixFilePermission.values();

    public FileAttributes getFileAttributes(String path) throws ServiceException {
        try {
            int bits = 0;
            for (Iterator i = Files.getPosixFilePermissions(path(path)).iterator(); i.hasNext();) {
                bits |= 1 << ((PosixFilePermission) i.next()).ordinal();
            }
            return new FileAttributes(new File(path).isDirectory() ? bits | FileAttributes.DIRECTORY : bits);
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void setFileAttributes(String path, FileAttributes attributes) throws ServiceException {
        Set permissions = new HashSet();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if ((attributes.getAttributes() & (1 << i)) != 0) {
                permissions.add(PERMISSIONS[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(path(path), permissions);
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void setFileExecutable(String path) throws ServiceException {
        FileAttributes attributes = getFileAttributes(path);
        attributes.setAttributes(attributes.getAttributes() | 0x4 | 0x20 | 0x100);
        setFileAttributes(path, attributes);
    }

    public void setFileModified(String path, long time) throws ServiceException {
        try {
            Files.setLastModifiedTime(path(path), FileTime.fromMillis(time));
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public String getFileOwner(String path) throws ServiceException {
        try {
            return Files.getOwner(path(path)).getName();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void setFileOwner(String path, String owner) throws ServiceException {
        try {
            Path p = path(path);
            Files.setOwner(p, p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(owner));
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public String getFileOwnerGroup(String path) throws ServiceException {
        try {
            return Files.readAttributes(path(path), PosixFileAttributes.class).group().getName();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void setFileOwnerGroup(String path, String group) throws ServiceException {
        try {
            Path p = path(path);
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            Files.getFileAttributeView(p, PosixFileAttributeView.class).setGroup(lookup.lookupPrincipalByGroupName(group));
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public boolean fileExists(String path) {
        return new File(path).exists();
    }

    public boolean isDirectoryWritable(String path) {
        return new File(path).isDirectory() && Files.isWritable(path(path));
    }

    public String getParent(String path) {
        return new File(path).getParent();
    }

    /** A file name may not be empty nor hold a NUL character. */
    public void validateFileName(String name) throws ServiceException {
        if (name == null || name.length() == 0 || name.indexOf('\0') >= 0) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Invalid file name: " + name);
        }
    }

    public void createDirectory(String path) throws ServiceException {
        if (!new File(path).mkdir()) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "Cannot create the directory " + path);
        }
    }

    public void deleteDirectory(String path) throws ServiceException {
        deleteDirectory(path, true, false);
    }

    public void deleteDirectory(String path, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null && children.length > 0 && (onlyIfEmpty || !recursive)) {
            throw new ServiceException(ServiceException.OPERATION_FAILED, "The directory is not empty: " + path);
        }
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                deleteDirectory(children[i].getPath(), false, true);
            } else {
                deleteFile(children[i].getPath());
            }
        }
        deleteFile(path);
    }

    public void copyDirectory(String source, String destination, boolean replace, boolean recursive) throws ServiceException {
        File[] children = new File(source).listFiles();
        new File(destination).mkdirs();
        for (int i = 0; children != null && i < children.length; i++) {
            File target = new File(destination, children[i].getName());
            if (children[i].isDirectory()) {
                if (recursive) {
                    copyDirectory(children[i].getPath(), target.getPath(), replace, true);
                }
            } else if (replace || !target.exists()) {
                try {
                    Files.copy(children[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES);
                } catch (IOException e) {
                    throw failed(e);
                }
            }
        }
    }

    public void deleteFile(String path) throws ServiceException {
        try {
            Files.delete(path(path));
        } catch (IOException e) {
            throw failed(e);
        }
    }

    public void moveFile(String source, String destination, boolean replace) throws ServiceException {
        try {
            if (replace) {
                Files.move(path(source), path(destination), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(path(source), path(destination));
            }
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** The roots of the file system. */
    public String[] getPartitionNames() {
        File[] roots = File.listRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            names[i] = roots[i].getPath();
        }
        return names;
    }

    /** The longest partition name the path starts with, else "". */
    public String getPartitionName(String path, String[] partitionNames) {
        String name = "";
        for (int i = 0; i < partitionNames.length; i++) {
            if (path.startsWith(partitionNames[i]) && partitionNames[i].length() > name.length()) {
                name = partitionNames[i];
            }
        }
        return name;
    }

    private static Path path(String path) {
        return new File(path).toPath();
    }

    private static ServiceException failed(IOException e) {
        return new ServiceException(ServiceException.OPERATION_FAILED, e.toString());
    }
}
