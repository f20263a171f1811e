// Stand-in (stubs/) for the installer framework's WizardBuilderSupport.
package com.installshield.wizard;

import com.installshield.archive.ArchiveBuilderSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * What wizard beans and their views can add to the installer at build time.
 */
public interface WizardBuilderSupport extends ArchiveBuilderSupport {
    void putResource(InputStream in, String name) throws IOException;

    Locale[] getSelectedLocales();

    void setBuildCanceled(boolean canceled);
}
