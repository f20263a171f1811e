package com.bellano.ishield.platform.macosx;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;

/**
 *	Platform information related to <b>Mac OS X Aqua</b>.
 */
public class OSXPlatform {
	
	/**
     * Defines a version of the <b>Mac OS X</b> operating system, {@value}. 
     */
    public static final int MAC_ANY = 1;

    /**
     * Defines a type of the architecture of the <b>Mac OS X</b> operating system, {@value}. 
     */
    public static final int ARCH_ANY = 1;

	/** Creates a <code>OSXPlatform</code>. */
	public OSXPlatform() {
		super();
	}

	/**
     * Checks if the <b>Mac OS X</b> operating system is compatible with the specified operating system and architecture
     * constants. The defined constants that can be used in parameters of this method are: <code>MAC_ANY</code> and
     * <code>ARCH_ANY</code>.
     * 	
     * 	@return <code>true<code> if the specified constants are compatible with the <b>Mac OS X</b> operating system, otherwise
     * 		<code>false</code>
     * 
     * 	@throws ServiceException If these constants are not valid.
     */
    public static boolean isCompatibleWith(int os, int arch) throws ServiceException {
        String osProperty = System.getProperty("os.name");
        String archProperty = System.getProperty("os.arch");
        boolean osCompatible = false;
        boolean archCompatible = false;
        String MACOSX = "Mac OS X";
        // Checks whether os.name starts with "Mac OS X", ignoring case. os must be MAC_ANY on Mac
        // OS X, otherwise error 399 is thrown.
        if(osProperty.length() >= MACOSX.length() && osProperty.substring(0, MACOSX.length()).equalsIgnoreCase(MACOSX)) {
	        if(os != MAC_ANY) {
	            throw new ServiceException(399, LocalizedStringResolver.resolve("com.installshield.wizard.platform.macosx.i18n.MacOSXResources",
	            		"MacOSXPlatform.unsupportedOSName", new String[] {
	            	osProperty
	            }));
	        }
	        osCompatible = true;
        } 
        String PPC = "PPC";
        // The result is true only on Mac OS X with os.arch "PPC" and ARCH_ANY, so any other
        // architecture gives false.
        if(archProperty.equalsIgnoreCase(PPC) && arch == ARCH_ANY)
        	archCompatible = true;
        return osCompatible && archCompatible;
    }

}
