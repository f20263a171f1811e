// Stand-in (stubs/) for the installer framework's FileUtils: plain java.io work.
package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** The name with every '/' and '\' made the platform's separator. */
    public static String normalizeFileName(String name) {
        return normalizeFileName(name, File.separatorChar);
    }

    /** The name with every '/' and '\' made sep. */
    public static String normalizeFileName(String name, char sep) {
        return name.replace('/', sep).replace('\\', sep);
    }

    /** The last part of the path. */
    public static String getName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** The path's parent, or null. */
    public static String getParent(String path) {
        return new File(path).getParent();
    }

    public static String createFileName(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** The path ending with sep. */
    public static String appendSeparator(String path, String sep) {
        return path.endsWith(sep) ? path : path + sep;
    }

    public static void createDirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /** Copies the stream into the file, making its folder, and closes both. */
    public static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
