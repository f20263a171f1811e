/*
 * Wraps native MacUtils calls for the installer service layer, each checking its arguments before
 * delegating. init stores the native library directory in a system property, so it should run
 * before MacUtils is first used. Volume sizes are found by a case-insensitive name scan over all
 * volume infos, desktop aliases are made by running a generated AppleScript through osascript, and
 * the admin check scans the current process groups.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSService;
import com.bellano.macutils.MacUtils;
import com.bellano.macutils.VolumeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class GSMacFileUtilsService extends GSService {

    /**
     * The fully qualified class name.
     */
    public static final String NAME = GSMacFileUtilsService.class.getName();

    /**
     * Service-level constants that registerFileAsDockIcon maps onto the MacUtils values, so
     * callers don't depend on those values.
     */
    public static final int POSITIONMETHOD_FROMBEGINNING = 1;

    public static final int POSITIONMETHOD_FROMEND = 2;

    /**
     * Sets the directory the native MacUtils library is looked up in.
     * @param homeDirectory is the directory containing the native library.
     */
    public void init(final File homeDirectory) {
        System.setProperty("macutils.imp.library.path", homeDirectory.getAbsolutePath());
    }

    public String toHfsStylePath(final String path) {
        if(path == null || path.length() == 0)
            throw new IllegalArgumentException("Invalid path.");
        return MacUtils.toHfsStylePath(path);
    }

    public String toUnxStylePath(final String path) {
        if(path == null || path.length() == 0)
            throw new IllegalArgumentException("Invalid path.");
        return MacUtils.toUnxStylePath(path);
    }

    public String[] listVolumes() {
        return MacUtils.listVolumes();
    }

    public long getVolumeTotalBytes(final String volume) {
        if(volume == null || volume.length() == 0)
            throw new IllegalArgumentException("Invalid volume name.");
        // The first volume whose name matches ignoring case wins; 0 is returned when none matches
        // or the list is null or empty, so 0 also stands for an unknown volume.
        final VolumeInfo[] volumes = MacUtils.getAllVolumeInfos();
        if(volumes != null && volumes.length > 0)
            for(int i = 0; i < volumes.length; i++)
                if(volume.equalsIgnoreCase(volumes[i].getVolumeName()))
                    return volumes[i].getTotalBytes();
        return 0;
    }

    public long getVolumeFreeBytes(final String volume) {
        if(volume == null || volume.length() == 0)
            throw new IllegalArgumentException("Invalid volume name.");
        final VolumeInfo[] volumes = MacUtils.getAllVolumeInfos();
        if(volumes != null && volumes.length > 0)
            for(int i = 0; i < volumes.length; i++)
                if(volume.equalsIgnoreCase(volumes[i].getVolumeName()))
                    return volumes[i].getFreeBytes();
        return 0;
    }

    public String getVolumeFromHfsPath(final String path) {
        if(path == null || path.length() == 0)
            throw new IllegalArgumentException("Invalid path.");
        int index;
        // The volume is the text before the first colon, e.g. "Macintosh HD:Applications" gives
        // "Macintosh HD"; null when there is no colon or the path starts with one.
        if((index = path.indexOf(':')) > 0)
            return path.substring(0, index);
        return null;
    }

    public void registerFileAsDockIcon(final String path, final String name, final int position, final int positionMethod)
            throws IOException {
        if(path == null || path.length() == 0)
            throw new IllegalArgumentException("Invalid path.");
        if(!new File(path).exists())
            throw new IllegalArgumentException("Invalid path: the specified file doesn't exist.");
        if(name == null || name.length() == 0)
            throw new IllegalArgumentException("Invalid name.");
        int macPositionMethod;
        switch(positionMethod) {
            case POSITIONMETHOD_FROMBEGINNING:
                macPositionMethod = MacUtils.POSITIONMETHOD_FROMBEGINNING;
                break;
            case POSITIONMETHOD_FROMEND:
                macPositionMethod = MacUtils.POSITIONMETHOD_FROMEND;
                break;
            default:
                throw new IllegalArgumentException("Invalid dock icon position method.");
        }
        if(position < 0)
            throw new IllegalArgumentException("Invalid dock icon position.");
        // MacUtils takes the position method before the position, the reverse of this method's
        // parameters.
        MacUtils.registerFileAsDockIcon(path, name, macPositionMethod, position);
    }

    public void unregisterFileAsDockIcon(final String path) throws IOException {
        if(path == null || path.length() == 0)
            throw new IllegalArgumentException("Invalid path.");
        MacUtils.unregisterFileAsDockIcon(path);
    }

    public void createDesktopItem(String name, String command) throws IOException {
        if(name == null || name.length() == 0)
            throw new IllegalArgumentException("Invalid dektop item name.");
        if(command == null || command.length() == 0)
            throw new IllegalArgumentException("Invalid command path.");
        // Nothing is created when no desktop folder is found.
        File desktopFolder = MacUtils.getDesktopFolder();
        if(desktopFolder != null) {
            File sf = File.createTempFile("script", null);
            // Deleted only when the JVM exits, because osascript reads the file after exec()
            // returns.
            sf.deleteOnExit();
            PrintWriter writer = null;
            try {
                // Java's UTF-16 encoder writes a byte order mark, which lets osascript read
                // non-ASCII names.
                writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sf), "UTF-16"));
                writer.println("tell application \"Finder\"");
                writer.println("set __target to POSIX file \"" + escapeAppleScript(new File(command).getAbsolutePath()) + "\" as text");
                writer.println("set __parent to POSIX file \"" + escapeAppleScript(desktopFolder.getAbsolutePath()) + "\" as text");
                writer.println("make new alias file to file __target at folder __parent with properties {name:\""
                        + escapeAppleScript(name) + "\"}");
                writer.println("end tell");
                writer.println();
                writer.flush();
                // PrintWriter swallows IOExceptions, so checkError() is the only way write
                // failures surface.
                if(writer.checkError())
                    throw new IOException("Failed to write the script file.");
            } finally {
                if(writer != null)
                    writer.close();
            }
            // The process isn't waited on, so this returns before the alias exists and script
            // errors aren't reported.
            Runtime.getRuntime().exec(new String[] {
                "/usr/bin/osascript", sf.getAbsolutePath()
            });
        }
    }

    /** Escapes a value for use inside an AppleScript string literal. */
    private static String escapeAppleScript(String value) {
        // Each backslash or double quote gets a backslash in front, e.g. a"b becomes a\"b.
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if(c == '\\' || c == '\"')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    public void removeDesktopItem(String name) throws IOException {
        if(name == null || name.length() == 0)
            throw new IllegalArgumentException("Invalid dektop item name.");
        MacUtils.removeDesktopItem(name);
    }

    public String[] getCurrentProcessGroups() {
        return MacUtils.getCurrentProcessGroups();
    }

    public boolean hasCurrentProcessAdminPrivilege() {
        // Membership needs an exact, case-sensitive "admin" group name; null or no groups gives
        // false.
        String[] groups = MacUtils.getCurrentProcessGroups();
        if(groups != null && groups.length > 0)
            for(int i = 0; i < groups.length; i++)
                if(groups[i].equals("admin"))
                    return true;
        return false;
    }

}
