/*
 * Turns a file-logger record into a localized hotfix log line, choosing a message key from the
 * class of the record's source and the record's status. The five source classes are looked up by
 * name once per formatter instance, and a class that cannot be loaded leaves its branch inert.
 * Sources are tested in a fixed order, so the first class the source is an instance of decides the
 * key. The key is then resolved from the GR_Strings bundle with the record's file as its only
 * argument. A source or status with no matching key yields null.
 */
package com.bellano.ishield;

import com.installshield.util.LocalizedStringResolver;

public class HotFixFilesLoggerFormatter implements GSFilesLogger.Formatter {
    /**
     * Each field holds null when its class cannot be loaded, and the null checks in format then
     * skip that branch.
     */
    private Class m_classGSFiles = getClass("com.bellano.ishield.GSFiles");
    private Class m_classGSUpdaterFiles = getClass("com.bellano.ishield.GSUpdaterFiles");
    private Class m_classGSPlotMakerUpdaterFiles = getClass("com.bellano.ishield.GSPlotMakerUpdaterFiles");
    private Class m_classGSModuleUpdaterFiles = getClass("com.bellano.ishield.GSModuleUpdaterFiles");
    private Class m_classGSAnchoredFiles = getClass("com.bellano.ishield.GSAnchoredFiles");

    public String format(GSFilesLogger.LogRecord logRecord) {
        String template = null;

        if ((m_classGSFiles != null) && m_classGSFiles.isInstance(logRecord.getSource())) {
            // Plain and anchored file sources have no skipped message, so SKIPPED returns null
            // for them.
            switch(logRecord.getStatus()) {
                case GSFilesLogger.FAILED:
                    template = "HotfixLogNewFileFailed.message";
                    break;
                case GSFilesLogger.SUCCEEDED:
                    template = "HotfixLogNewFileSuccess.message";
                    break;
            }
        }
        else if ((m_classGSUpdaterFiles != null) && m_classGSUpdaterFiles.isInstance(logRecord.getSource())) {
            // Updater and plot-maker updater sources share the same three file-replace keys.
            switch(logRecord.getStatus()) {
                case GSFilesLogger.SKIPPED:
                    template = "HotfixLogFileReplaceSkipped.message";
                    break;
                case GSFilesLogger.FAILED:
                    template = "HotfixLogFileReplaceFailed.message";
                    break;
                case GSFilesLogger.SUCCEEDED:
                    template = "HotfixLogFileReplaceSuccess.message";
                    break;
            }
        }
        else if ((m_classGSPlotMakerUpdaterFiles != null) && m_classGSPlotMakerUpdaterFiles.isInstance(logRecord.getSource())) {
            switch(logRecord.getStatus()) {
                case GSFilesLogger.SKIPPED:
                    template = "HotfixLogFileReplaceSkipped.message";
                    break;
                case GSFilesLogger.FAILED:
                    template = "HotfixLogFileReplaceFailed.message";
                    break;
                case GSFilesLogger.SUCCEEDED:
                    template = "HotfixLogFileReplaceSuccess.message";
                    break;
            }
        }
        else if ((m_classGSModuleUpdaterFiles != null) && m_classGSModuleUpdaterFiles.isInstance(logRecord.getSource())) {
            // Module updater sources map to the code-replace keys rather than the file-replace
            // ones.
            switch(logRecord.getStatus()) {
                case GSFilesLogger.SKIPPED:
                    template = "HotfixLogCodeReplaceSkipped.message";
                    break;
                case GSFilesLogger.FAILED:
                    template = "HotfixLogCodeReplaceFailed.message";
                    break;
                case GSFilesLogger.SUCCEEDED:
                    template = "HotfixLogCodeReplaceSuccess.message";
                    break;
            }
        }
        else if ((m_classGSAnchoredFiles != null) && m_classGSAnchoredFiles.isInstance(logRecord.getSource())) {
            switch(logRecord.getStatus()) {
                case GSFilesLogger.FAILED:
                    template = "HotfixLogNewFileFailed.message";
                    break;
                case GSFilesLogger.SUCCEEDED:
                    template = "HotfixLogNewFileSuccess.message";
                    break;
            }
        }

        // The file's toString text fills the first placeholder of the resolved message, and a null
        // key returns null without consulting the bundle.
        return (template != null) ? LocalizedStringResolver.resolve("GR_Strings", template, new String[] {logRecord.getFile().toString()}) : null;
    }


    /**
     * Throwable is caught, not just ClassNotFoundException, so linkage or initializer errors while
     * loading also give null instead of stopping formatter construction.
     */
    private static Class getClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (Throwable th) {
            return null;
        }
    }
}
