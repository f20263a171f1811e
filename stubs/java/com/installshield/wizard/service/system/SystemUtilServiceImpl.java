// Stand-in (stubs/) for the installer framework's system utility service: deletes folders when
// the Java process exits.
package com.installshield.wizard.service.system;

import java.io.File;

public class SystemUtilServiceImpl implements SystemUtilService {
    public void deleteDirectoryOnExit(final String path, final boolean recursive) {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                delete(new File(path), recursive);
            }
        });
    }

    private static void delete(File file, boolean recursive) {
        File[] children = recursive ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i], true);
        }
        file.delete();
    }
}
