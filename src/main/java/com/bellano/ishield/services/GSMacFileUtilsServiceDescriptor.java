/*
 * Describes the Mac file utilities service by the class names and the native library it needs at
 * install time.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;
import com.bellano.macutils.MacUtils;
import com.bellano.macutils.VolumeInfo;

public class GSMacFileUtilsServiceDescriptor extends GSServiceDescriptor {

    public GSMacFileUtilsServiceDescriptor() {
        super();
    }

    /**
     * The classes the service needs at install time.
     */
    public String[] getRequiredClasses() {
        return new String[] {
            GSMacFileUtilsService.NAME, GSMacFileUtilsServiceDescriptor.class.getName(),
            MacUtils.class.getName(), VolumeInfo.class.getName()
        };
    }

    public String[] getRequiredLibraries() {
        // mapLibraryName turns GSMacUtils into the platform's own file name for that library, with
        // its usual prefix and suffix.
        return new String[] { System.mapLibraryName("GSMacUtils") };
    }

}
