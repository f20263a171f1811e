/*
 * Walks a directory's entries and yields File objects whose paths are relative to the root. In
 * recursive mode it descends into subdirectories depth-first. Each subdirectory's own entry comes
 * before its contents, which a nested iterator supplies. For example, a root holding directory "a"
 * with "b.txt" yields "a" and then "a/b.txt". next returns null once exhausted.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.Iterator;

public class DirectoryIterator implements Iterator {

    protected File m_root;
    protected boolean m_recursive;
    protected String[] m_content;
    protected int m_current;
    protected String m_subDirectoryPrefix;
    protected DirectoryIterator m_subDirectoryIterator;

    public DirectoryIterator(File root) {
        this(root, true);
    }

    public DirectoryIterator(File root, boolean recursive) {
        if (root == null || !root.exists() || !root.isDirectory())
            throw new IllegalArgumentException("Invalid root directory.");
        m_root = root;
        m_recursive = recursive;
        // Entry names are read once here, so entries added later are not seen.
        m_content = root.list();
    }

    public boolean hasNext() {
        if (m_subDirectoryIterator != null && m_subDirectoryIterator.hasNext())
            return true;
        return m_current < m_content.length;
    }

    public Object next() {
        if (m_subDirectoryIterator != null && m_subDirectoryIterator.hasNext())
            return new File(m_subDirectoryPrefix, ((File) m_subDirectoryIterator.next()).getPath());
        if (m_current < m_content.length) {
            m_subDirectoryIterator = null;
            File f = new File(m_root, m_content[m_current]);
            if (f.isDirectory() && m_recursive) {
                m_subDirectoryPrefix = m_content[m_current];
                m_subDirectoryIterator = new DirectoryIterator(f);
            }
            // m_current advances only here, after any nested iterator for this entry exists.
            return new File(m_content[m_current++]);
        }
        return null;
    }

    public void remove() {
        throw new UnsupportedOperationException("'remove' operation unsupported on DirectoryIterator.");
    }
}
