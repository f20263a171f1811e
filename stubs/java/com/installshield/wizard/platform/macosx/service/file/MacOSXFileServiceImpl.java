// Stand-in (stubs/) for the installer framework's Mac OS X file service: the plain FileServiceImpl.
package com.installshield.wizard.platform.macosx.service.file;

import com.installshield.wizard.service.file.FileServiceImpl;

/** The file service the OSX launcher writer loads by name on Mac OS X. */
public class MacOSXFileServiceImpl extends FileServiceImpl {
}
