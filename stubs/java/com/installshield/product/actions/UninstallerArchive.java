// Stand-in (stubs/) for the installer framework's UninstallerArchive: where the uninstaller lives.
package com.installshield.product.actions;

public class UninstallerArchive {
    private String installLocation = "_uninst";

    /** The uninstaller's folder, relative to the product's install location. */
    public String getInstallLocation() {
        return installLocation;
    }
}
