// Stand-in (stubs/) for the installer framework's ProductBean: a bean of the product tree.
package com.installshield.product;

public class ProductBean implements SoftwareObject {
    private String beanId;
    private String displayName = "";
    private boolean active = true;
    private int replaceOption;
    private SoftwareObjectKey key;
    ProductTree tree;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** 1 always, 2 never, 3 only if newer (unmodified), 4 ask if newer (modified), 5 always ask; 0 = the parent's. */
    public int getReplaceOption() {
        return replaceOption;
    }

    public void setReplaceOption(int replaceOption) {
        this.replaceOption = replaceOption;
    }

    /** The key in the installer registry; by default the bean id is the UID. */
    public SoftwareObjectKey getKey() {
        return key != null ? key : new SoftwareObjectKey(beanId);
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    public String toString() {
        return getClass().getName() + "[" + beanId + "]";
    }
}
