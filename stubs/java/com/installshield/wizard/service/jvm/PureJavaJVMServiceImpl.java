// Stand-in (stubs/) for the installer framework's PureJavaJVMServiceImpl: JVM search files and associations in memory.
package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.util.Hashtable;
import java.util.Map;

/** Keeps the JVM search files of each JVM keyword and the file each keyword is associated with. */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMServiceImplementor {
    private final Map<String, String[]> searchFiles = new Hashtable<>();
    private final Map<String, String> associations = new Hashtable<>();

    public void setJVMSearchFileResources(String keyword, String[] files) throws ServiceException {
        searchFiles.put(keyword, files);
    }

    /** The files set for the keyword, null if none. */
    public String[] getJVMSearchFiles(String keyword) throws ServiceException {
        return searchFiles.get(keyword);
    }

    public void associateJVM(String keyword, String file) throws ServiceException {
        associations.put(keyword, file);
    }

    /** The search file associated with the keyword, null if none. */
    public String getAssociatedJVM(String keyword) {
        return associations.get(keyword);
    }
}
