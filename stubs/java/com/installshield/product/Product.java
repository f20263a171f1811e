// Stand-in (stubs/) for the installer framework's Product: the root of the product tree.
package com.installshield.product;

import java.io.File;

public class Product extends ProductBean implements Locatable {
    private String installLocation = "";

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getAbsoluteInstallLocation() {
        return new File(tree.getInstallLocation(this)).getAbsolutePath();
    }
}
