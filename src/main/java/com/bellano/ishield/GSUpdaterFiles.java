package com.bellano.ishield;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Specialized file installation that updates already installed files.
 */
public class GSUpdaterFiles extends GSAbstractFiles {

    /* The extension used for backup files. */
    private static final String BACKUP_EXTENSION = ".backup";

    /* The list of backup files. */
    private ArrayList m_backupFiles;

    /* Creates a new instance. */
    public GSUpdaterFiles() {
        super();
        // Holds one backup per replaced file; uninstall restores from it and install empties it
        // once backups are deleted.
        m_backupFiles = new ArrayList();
    }

    /* (non-Javadoc)
   * @see com.bellano.ishield.GSAbstractFiles#build(com.installshield.product.ProductBuilderSupport)
   */
    public void build(ProductBuilderSupport support) {
        super.build(support);

        try {
            // Registers the helper classes with the builder so they are packaged with the installer.
            support.putClass(GSAbstractFiles.class.getName());
            support.putClass(GSFileList.class.getName());
            support.putClass(GSFileListCache.class.getName());
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
        }
    }

    public void install(ProductActionSupport support) throws ProductException {
        super.install(support);

        MutableOperationState operationState = support.getOperationState();
        String installRoot = getProductTree().getInstallLocation(this);
        int timeToInstall = getEstimatedTimeToInstall();
        File currentFile = null;
        boolean error = false;
        try {
            GSFileList fileList = GSFileListCache.getFileList(new File(installRoot));
            FileService fileService = (FileService) getService("fileService");
            ArchiveIndexAccessor accessor = getArchiveIndexAccessor();
            // Covers the index range [start, end) and stops early when the user cancels; the
            // backups taken so far are still cleaned up below.
            for (int i = m_archiveIndexRangeStart; i < m_archiveIndexRangeEnd &&
                    !operationState.isCanceled(); i++) {
                FileAttributes fileIndexAttributes = accessor.getAttributes(i);
                // only look at the files that should be installed (skip directory entries)
                if (fileIndexAttributes != null && !fileIndexAttributes.getAttributeState(
                        FileAttributes.DIRECTORY)) {
                    // Matching is by bare file name only: for the entry "a/b/c.dll" the installed
                    // list is searched for "c.dll", whatever directory it was in.
                    File installedFile = fileList.search(new File(accessor.getFileName(i).
                            replace('/', File.separatorChar)).getName());
                    if (installedFile != null) {
                        operationState.setStatusDetail(getFilePathForCaption(installedFile));
                        // create the backup file
                        File originalFile = installedFile;
                        File backupFile = new File(originalFile.getParentFile(), originalFile.getName() + BACKUP_EXTENSION);
                        // Recorded before the rename so a failure below is logged against this
                        // file.
                        currentFile = originalFile;
                        // Renaming instead of copying frees the original path for the extracted
                        // file and keeps the old content for rollback.
                        if (!originalFile.renameTo(backupFile)) {
                            throw new IOException("Failed to create backup file from the original file.");
                        }
                        // register the backup file for cleaning up in post-install
                        m_backupFiles.add(backupFile);
                        // install the new file
                        extractFile(originalFile, support, accessor, i, operationState);

                        // Extraction can fail without throwing, so the file's presence is the only
                        // proof it was written.
                        if (!originalFile.exists()) {
                            throw new IOException("Failed to update file: " + originalFile.getName());
                        }
                        // -- failures while copying owner/group are ignored

                        try {
                            // copy the file owner to the new file from the original file
                            String owner = fileService.getFileOwner(backupFile.getAbsolutePath());
                            // Blank owners are not copied so the new file keeps the owner it was
                            // given.
                            if (owner != null && owner.trim().length() > 0) {
                                fileService.setFileOwner(originalFile.getAbsolutePath(), owner);
                            }
                        } catch (ServiceException nsex) {

                        }
                        try {
                            // copy the file owner group to the new file from the original file
                            String ownerGroup = fileService.getFileOwnerGroup(backupFile.getAbsolutePath());
                            if (ownerGroup != null && ownerGroup.trim().length() > 0) {
                                fileService.setFileOwnerGroup(originalFile.getAbsolutePath(), ownerGroup);
                            }
                        } catch (ServiceException nsex) {

                        }
                        // copy the file attributes to the new file from the original file
                        FileAttributes attributesOldFile = fileService.getFileAttributes(backupFile.
                                getAbsolutePath());
                        // Attributes come from the backup because the new file replaced the
                        // original in place.
                        if (attributesOldFile != null) {
                            // set the attributes on the new file
                            fileService.setFileAttributes(originalFile.getAbsolutePath(),
                                    attributesOldFile);
                        }
                        // set the modification time from the archive entry
                        fileService.setFileModified(originalFile.getAbsolutePath(),
                                accessor.getLastModified(i));
                        // log that the file was replaced
                        logFileAction(currentFile, GSFilesLogger.SUCCEEDED);
                    } else {
                        // set current file for logging purposes
                        currentFile = new File(accessor.getFileName(i).replace('/', File.separatorChar));
                        // The file had no installed counterpart, so it is only logged as skipped,
                        // and not extracted here.
                        logFileAction(currentFile, GSFilesLogger.SKIPPED);
                    }
                }
                // Progress also moves for skipped entries so the bar reaches the full total.
                operationState.updatePercentComplete(timeToInstall, accessor.getSize(i),
                        m_totalBytes);
            }
            //clean up the current backup files
            Iterator bfi = m_backupFiles.iterator();
            while (bfi.hasNext()) {
                File backupFile = (File) bfi.next();
                // A failed plain delete falls back to the file service; if that also fails the
                // backup stays on disk and goes unreported.
                if (backupFile.exists() && !backupFile.delete()) {
                    try {
                        fileService.deleteFile(backupFile.getAbsolutePath());
                    } catch (ServiceException nsex) {

                    }
                }
            }
            // After a successful run the list is emptied, so a later uninstall finds nothing to
            // restore.
            m_backupFiles.clear();
        } catch (ServiceException sex) {
            logEvent(this, "err", sex);
            // On error the list is not cleared, so the backups stay available to uninstall for
            // rollback.
            error = true;
        } catch (IOException ioex) {
            logEvent(this, "err", ioex);
            error = true;
        }

        if (error) {
            // currentFile is the last file handled, which is the failing one only when the error
            // came from its own processing.
            if (currentFile != null) {
                logFileAction(currentFile, GSFilesLogger.FAILED);
            }
            support.logEvent(this, "err", LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources", "Files.installError",
                    new String[]{getBeanId()}));
        }
    }

    /* (non-Javadoc)
   * @see com.installshield.product.ProductAction#uninstall(com.installshield.product.ProductActionSupport)
   */
    public void uninstall(ProductActionSupport support) throws ProductException {
        // rollback only if there's a list of backup files
        if (m_backupFiles.size() > 0) {
            // get the file system service
            FileService fileService = null;
            try {
                fileService = (FileService) getService("fileService");
            } catch (ServiceException sex) {
                logEvent(this, "err", sex);
            }
            // rollback only if the file service was found
            if (fileService != null) {
                // restore all original files
                Iterator bfi = m_backupFiles.iterator();
                while (bfi.hasNext()) {
                    File backupFile = (File) bfi.next();
                    // Only names with the backup suffix are handled, so the substring below cannot
                    // go negative: "x.dll.backup" restores to "x.dll".
                    if (backupFile.getName().endsWith(BACKUP_EXTENSION)) {
                        File originalFile = new File(backupFile.getParentFile(), backupFile.
                                getName().substring(0,
                                backupFile.getName().length() - BACKUP_EXTENSION.length()));
                        // delete originalFile if necessary
                        if (originalFile.exists() && backupFile.exists() && !originalFile.delete()) {
                            try {
                                fileService.deleteFile(originalFile.getAbsolutePath());
                            } catch (ServiceException nsex) {

                            }
                        }
                        // If both rename and move fail the backup stays under its suffixed name
                        // and the error is logged.
                        if (backupFile.exists() && !backupFile.renameTo(originalFile)) {
                            try {
                                fileService.moveFile(backupFile.getAbsolutePath(), originalFile.
                                        getAbsolutePath(), true);
                            } catch (ServiceException nsex) {
                                logEvent(this, "err", nsex);
                            }
                        }
                    }
                }
            }
            // clean up the list
            m_backupFiles.clear();
        }
    }

    /* (non-Javadoc)
   * @see com.bellano.ishield.GSAbstractFiles#replace(com.installshield.product.ProductAction, com.installshield.product.ProductActionSupport)
   */
    public void replace(ProductAction existingAction, ProductActionSupport support) throws ProductException {
        // The existing action is ignored; replacing works like a fresh install that backs up the
        // matching files.
        install( support );
    }
}
