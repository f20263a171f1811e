// Stand-in (stubs/) for the installer framework's SourceFile: a file or folder a files action packs.
package com.installshield.product.actions;

import com.installshield.util.FileAttributes;

public class SourceFile {
    /** getPathForFiltering: patterns match the relative path rather than the file name. */
    public static final int FILTER_RELATIVE_PATH = 1;

    private String fileName;
    private int pathForFiltering;
    private String pattern;
    private boolean usingGNUPattern;
    private String excludePattern;

    public SourceFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** Whether the folders below a source folder are packed too. */
    public boolean isDirectoryTree() {
        return true;
    }

    public int getPathForFiltering() {
        return pathForFiltering;
    }

    public void setPathForFiltering(int pathForFiltering) {
        this.pathForFiltering = pathForFiltering;
    }

    /** Include patterns separated by ';': wildcards, or regular expressions when GNU patterns are used. */
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isUsingGNUPattern() {
        return usingGNUPattern;
    }

    public void setUsingGNUPattern(boolean usingGNUPattern) {
        this.usingGNUPattern = usingGNUPattern;
    }

    public String getExcludePattern() {
        return excludePattern;
    }

    public void setExcludePattern(String excludePattern) {
        this.excludePattern = excludePattern;
    }

    public boolean isUsingGNUExcludePattern() {
        return false;
    }

    /** The attributes given to the packed files; null keeps each file's own. */
    public FileAttributes getAttributes() {
        return null;
    }
}
