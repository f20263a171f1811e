package com.bellano.ishield;

import com.bellano.ishield.services.GSModuleUpdaterService;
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
 * A product bean which can be used to update already installed module files. 
 */
public class GSModuleUpdaterFiles extends GSAbstractFiles
{
	/**
	 * Appended to the installed file's name to form its backup; uninstall strips exactly this
	 * suffix to recover the original name, so both sides must agree.
	 */
	private static final String BACKUP_EXTENSION = ".backup";


	/**
	 * Stores the backup files which should be deleted in the end of the installation
	 * process.
	 */
	private ArrayList m_backupFiles = new ArrayList();


	public void build( ProductBuilderSupport builder )
	{
		super.build( builder );

		try
		{
			// Registers the helper classes with the builder so they are packaged with the installer.
			builder.putClass( GSAbstractFiles.class.getName() );
			builder.putClass( GSFileList.class.getName() );
			builder.putClass( GSFileListCache.class.getName() );

			try
			{
				// A failure to register the updater service is only logged, so the build goes on
				// and install later fails to get the muService, leaving every module as it is.
				GSServiceManager.getServiceManager().putService( GSModuleUpdaterService.NAME, this, builder );
			}
			catch ( GSServiceException gssex )
			{
				builder.logEvent( this, "err", gssex );
			}
		}
		catch( IOException ioex )
		{
			logEvent( this, "err", ioex );
		}
	}

	public void install( ProductActionSupport support ) throws ProductException
	{
		super.install( support );

		MutableOperationState operationState = support.getOperationState();
		// Files are looked up in the file list of the install location, not extracted to it.
		String installRoot = getProductTree().getInstallLocation( this );
		int timeToInstall = getEstimatedTimeToInstall();
		File currentFile = null;
		boolean failed = false;

		try
		{
			GSFileList fileList = GSFileListCache.getFileList( new File( installRoot ) );

			FileService fileService = (FileService)getService( "fileService" );
			GSModuleUpdaterService muService = null;

			try
			{
				muService = (GSModuleUpdaterService)GSServiceManager.getServiceManager().getService( GSModuleUpdaterService.NAME, this, support );
			}
			catch ( GSServiceException gssex )
			{
				// without the service no module can be updated, so none is touched
				throw new IOException( "Failed to get the module updater service: " + gssex.getMessage() );
			}

			ArchiveIndexAccessor accessor = getArchiveIndexAccessor();

			// Walks only this bean's slice of the archive index and stops early once the user
			// cancels; progress is reported for each index, even for skipped ones.
			for ( int i = m_archiveIndexRangeStart; i < m_archiveIndexRangeEnd && !operationState.isCanceled(); i++ )
			{
				FileAttributes fileAttributes = accessor.getAttributes( i );

				// Directory entries are skipped, as are indexes without attributes.
				if ( fileAttributes != null && !fileAttributes.getAttributeState( FileAttributes.DIRECTORY ) )
				{
					// search for the file in the file list
					File f = fileList.search( new File( accessor.getFileName( i ).replace( '/', File.separatorChar ) ).getName() );

					if ( f != null )
					{
						operationState.setStatusDetail( getFilePathForCaption( f ) );

						File originalFile = f;
						// The new content goes to a temporary file; it is deleted after the
						// update, or at exit if an exception is thrown first.
						File modifiedFile = extractFile( File.createTempFile( "GSModuleUpdaterFiles", null ), support, accessor, i, operationState );
						modifiedFile.deleteOnExit();
						File backupFile = new File( originalFile.getParentFile(), originalFile.getName() + BACKUP_EXTENSION );
						// Remembered so that a failure can be logged against the file being
						// processed.
						currentFile = originalFile;

						// create a backup copy of the original file
						if ( !originalFile.renameTo( backupFile ) )
							// this backup file is needed for the module updating, so without a successful
							// rename the module update will be aborted
							throw new IOException( "Failed to create backup file from the original file. " + originalFile.getAbsolutePath() );

						// add to deletable (later) list
						m_backupFiles.add( backupFile );

						try
						{
							muService.update( backupFile, modifiedFile, originalFile );

							// check if the module update routine was NOT successful
							if ( !originalFile.exists() )
								throw new IOException( "Failed to update file: " + originalFile.getName() );
						}
						catch ( IOException ioex )
						{
							// put the original module back under its name
							originalFile.delete();
							backupFile.renameTo( originalFile );
							throw ioex;
						}

						// try to copy the file ownerships
						try
						{
							// Owner and group copying are best effort: service errors are ignored
							// so the update still counts.
							String ownerName = fileService.getFileOwner( backupFile.getAbsolutePath() );

							if ( ownerName != null && ownerName.trim().length() > 0 )
								fileService.setFileOwner( originalFile.getAbsolutePath(), ownerName );
						}
						catch ( ServiceException sex ) {}

						try
						{
							String ownerGroupName = fileService.getFileOwnerGroup( backupFile.getAbsolutePath() );

							if ( ownerGroupName != null && ownerGroupName.trim().length() > 0 )
								fileService.setFileOwnerGroup( originalFile.getAbsolutePath(), ownerGroupName );
						}
						catch ( ServiceException sex ) {}

						// try to copy the file attributes
						FileAttributes attr = fileService.getFileAttributes( backupFile.getAbsolutePath() );

						if ( attr != null )
							fileService.setFileAttributes( originalFile.getAbsolutePath(), attr );

						// set the last-modification date
						fileService.setFileModified( originalFile.getAbsolutePath(), accessor.getLastModified( i ) );
						modifiedFile.delete();

						// An updated file is logged as succeeded; an archive entry with no installed
						// counterpart is logged as skipped below, which is not an error.
						logFileAction( currentFile, GSFilesLogger.SUCCEEDED );
					}
					else
					{
						currentFile = new File( accessor.getFileName( i ).replace( '/', File.separatorChar ) );
						logFileAction( currentFile, GSFilesLogger.SKIPPED );
					}

				}   // if ( fileAttributes != null )

				operationState.updatePercentComplete( timeToInstall, accessor.getSize( i ), m_totalBytes );

			}   // for ( int i = ...

			// use a clean-up if there were actions to be done
			Iterator bfi = m_backupFiles.iterator();

			// Backups are removed only after every entry succeeded; on an exception this loop is
			// skipped, so the backups and m_backupFiles stay for uninstall to restore.
			while ( bfi.hasNext() )
			{
				File bf = (File)bfi.next();

				if ( bf.exists() && !bf.delete() )
				{
					try
					{
						fileService.deleteFile( bf.getAbsolutePath() );
					}
					catch ( ServiceException sex ) {}
				}
			}

			m_backupFiles.clear();
		}
		catch ( ServiceException sex )
		{
			logEvent( this, "err", sex );
			failed = true;
		}
		catch ( IOException ioex )
		{
			logEvent( this, "err", ioex );
			failed = true;
		}

		// A failure is logged rather than thrown, so the install step itself does not abort with a
		// ProductException.
		if ( failed )
		{
			if ( currentFile != null )
				logFileAction( currentFile, GSFilesLogger.FAILED );

			support.logEvent( this, "err",
							  LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Files.installError", new String[] { getBeanId() } ) );
		}   
	}   // install

	/**
	 * Only backups still listed in m_backupFiles are restored, which after a fully successful
	 * install is none, since install clears the list.
	 */
	public void uninstall( ProductActionSupport support ) throws ProductException
	{
		// restore the original versions of the files corresponding the backup files
		if ( m_backupFiles.size() > 0 )
		{
			FileService fileService = null;

			try
			{
				fileService = (FileService)getService( "fileService" );
			}
			catch ( ServiceException sex )
			{
				logEvent( this, "err", sex );
			}

			if ( fileService != null )
			{
				// delete the updated files and rename the backup into their names
				Iterator bfi = m_backupFiles.iterator();

				while ( bfi.hasNext() )
				{
					File bf = (File)bfi.next();

					if ( bf.getName().endsWith( BACKUP_EXTENSION ) )
					{
						// Strips the suffix to get the original path, e.g. "a.dll.backup" becomes
						// "a.dll".
						File of = new File( bf.getParentFile(), bf.getName().substring( 0, bf.getName().length() - BACKUP_EXTENSION.length() ) );

						// delete the currently modified module
						if ( of.exists() && bf.exists() )
						{
							if ( !of.delete() )
							{
								try
								{
									fileService.deleteFile( of.getAbsolutePath() );
								}
								catch ( ServiceException sex ) {}
							}
						}

						// rename the backup file
						if ( bf.exists() )
						{
							// The service move with overwrite set is the fallback when a plain
							// rename fails; its errors are logged.
							if ( !bf.renameTo( of ) )
							{
								try
								{
									fileService.moveFile( bf.getAbsolutePath(), of.getAbsolutePath(), true );
								}
								catch ( ServiceException sex )
								{
									logEvent( this, "err", sex );
								}
							}
						}
					}   // if ( bf.getName().endsWith( BACKUP_EXTENSION ) )
				}
			}

			m_backupFiles.clear();
		}   // if
	}

	/**
	 * Installing over the old action reuses the backup and update logic against the already
	 * installed files.
	 */
	public void replace( ProductAction oldProductAction, ProductActionSupport support ) throws ProductException
	{
		// the old action is not uninstalled, only the new one is installed
		install( support );
	}
}
