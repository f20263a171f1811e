// Stand-in (stubs/) for the installer framework's archive index: reads the index.properties that
// the ArchiveBuilder wrote into the installer's resources.
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.WizardServices;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ArchiveIndex implements ArchiveIndexAccessor {
    /** The resource holding each entry's name, type, attributes, date, size and extra bytes. */
    public static final String INDEX_RESOURCE = "index.properties";
    /** The data of entry n is the resource RESOURCE_PREFIX + n. */
    public static final String RESOURCE_PREFIX = "index/";

    private final Properties entries = new Properties();

    public ArchiveIndex(WizardServices services) {
        try {
            InputStream in = services.getResource(INDEX_RESOURCE).openStream();
            try {
                entries.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // an installer without indexed resources
        }
    }

    public FileAttributes getAttributes(int index) {
        String attributes = entries.getProperty(index + ".attributes", "");
        return attributes.length() > 0 ? new FileAttributes(Integer.parseInt(attributes)) : null;
    }

    public String getFileName(int index) {
        return entries.getProperty(index + ".name");
    }

    public long getSize(int index) {
        return Long.parseLong(entries.getProperty(index + ".size", "0"));
    }

    public long getLastModified(int index) {
        return Long.parseLong(entries.getProperty(index + ".modified", "0"));
    }

    public byte[] getExtra(int index) {
        String hex = entries.getProperty(index + ".extra", "");
        byte[] extra = new byte[hex.length() / 2];
        for (int i = 0; i < extra.length; i++) {
            extra[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return extra;
    }
}
