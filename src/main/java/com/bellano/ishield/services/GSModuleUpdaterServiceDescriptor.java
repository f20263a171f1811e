/*
 * Declares the dependencies of the module updater service: one jar and one native library whose
 * file name System.mapLibraryName builds for the running platform. Each array is built on first
 * request and cached, so later calls return the same array instance.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSModuleUpdaterServiceDescriptor extends GSServiceDescriptor {

    private String[] m_requiredArchives;

    private String[] m_requiredLibraries;

    public GSModuleUpdaterServiceDescriptor() {
        super();
    }

    public String[] getRequiredArchives() {
        if(m_requiredArchives == null) {
            m_requiredArchives = new String[1];
            m_requiredArchives[0] = "GSModuleUpdaterService.jar";
        }
        return m_requiredArchives;
    }

    public String[] getRequiredLibraries() {
        if(m_requiredLibraries == null) {
            m_requiredLibraries = new String[1];
            m_requiredLibraries[0] = System.mapLibraryName(ModuleUpdater.Library.NAME);
        }
        return m_requiredLibraries;
    }

}
