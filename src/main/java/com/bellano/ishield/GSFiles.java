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
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GSFiles extends GSAbstractFiles
{
	// replace types
	public static final int REPLACE_BY_DATE = 100;
	/**
	 * In isReplaceAllowed only REPLACE_BY_DATE and REPLACE_BY_VERSION_THEN_DATE reach the
	 * timestamp comparison; with REPLACE_BY_VERSION, replace options other than 1 and 2 end in the
	 * final return false.
	 */
	public static final int REPLACE_BY_VERSION = 101;
	public static final int REPLACE_BY_VERSION_THEN_DATE = 102;

	// response keys
	private static final String RESPONSEKEY_REPLACEEXISTING = "replaceExistingResponse";
	/**
	 * Wizard service keys that hold the most recent answer for each kind of prompt. The callers
	 * seed them with an empty string before any prompt, so the equals checks in the get*Response
	 * methods never see null.
	 */
	private static final String RESPONSEKEY_REPLACENEWER = "replaceNewerResponse";
	private static final String RESPONSEKEY_REMOVEEXISTING = "removeExistingResponse";
	private static final String RESPONSEKEY_REMOVEMODIFIED = "removeModifiedResponse";

	// possible responses
	private static final String RESPONSEVALUE_YES = "yes";
	/**
	 * Stored answers. After "yesToAll" or "noToAll" the matching get*Response method returns
	 * without prompting, and the stored answer decides every later file of that kind.
	 */
	private static final String RESPONSEVALUE_YES_TO_ALL = "yesToAll";
	private static final String RESPONSEVALUE_NO = "no";
	private static final String RESPONSEVALUE_NO_TO_ALL = "noToAll";

	// options
	private static final String RESPONSEOPTION_YES = "$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)";
	/**
	 * Localized option labels. They are resolved with resolveString both when shown to the user
	 * and again in mapResponse, where the chosen label is matched back to one of the stored answer
	 * values.
	 */
	private static final String RESPONSEOPTION_YES_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)";
	private static final String RESPONSEOPTION_NO = "$L(com.installshield.wizard.i18n.WizardResources, noWithMn)";
	private static final String RESPONSEOPTION_NO_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)";
	private static final String RESPONSEOPTION_CANCEL = "$L(com.installshield.wizard.i18n.WizardResources, cancelWithMn)";
	
	// filenames
	private static final String INSTALLEDFILESLOG = "InstalledFiles.log";
	/**
	 * Both logs are stored as uninstaller resources under the bean id plus "/" plus this name;
	 * uninstall and replace look them up under the same pattern.
	 */
	private static final String DIRECTORIESLOG 	  = "Directories.log";

	//properties
	private String m_owner = null;
	/**
	 * Owner and group are resolved with resolveString at install time; a null or empty result
	 * skips setting ownership on every directory and file.
	 */
	private String m_group = null;
	/**
	 * Chooses whether isReplaceAllowed compares timestamps at all; see REPLACE_BY_VERSION above.
	 */
	private int m_replaceType = REPLACE_BY_DATE;
	
	/**
	 * Temp log files from this instance's last install. Uninstall reads these when they are set
	 * and only falls back to the registered resources when they are null. They are set before
	 * extraction starts, so after a failed install they point to partly written logs.
	 */
	private File m_installationLogFile = null;
	private File m_directoriesLogFile = null;
	
	//
	// property accessors
	//

	public String getOwner()
	{
		return m_owner;
	}

	public void setOwner(String owner)
	{
		m_owner = owner;
	}

	public String getGroup()
	{
		return m_group;
	}

	public void setGroup(String group)
	{
		m_group = group;
	}
	
	public int getReplaceType()
	{
		return m_replaceType;
	}
	
	public void setReplaceType(int replaceType)
	{
		m_replaceType = replaceType;
	}

	/**
	 * Estimate is 0.2 per file plus 0.0000025 per byte, each rounded, with a floor of 1. Example:
	 * 50 files and 4,000,000 bytes give round(10.0) + round(10.0) = 20; zero files and zero bytes
	 * give max(1, 0) = 1.
	 */
	protected int calculateTimeToInstall(int filesToInstallCount, long bytesToInstall)
	{
		return Math.max(1, 
				Math.round(filesToInstallCount * 0.2f) + 
					Math.round(bytesToInstall * 0.0000025f));
	}

	/**
	 * Adds the helper classes this action uses at install and uninstall time to the build; an
	 * IOException from the builder is logged and does not stop the build.
	 */
	public void build(ProductBuilderSupport support)
	{
		super.build( support );
		try 
		{
			support.putClass(GSAbstractFiles.class.getName());
			support.putClass(InstalledFile.class.getName());
			support.putClass(InstalledFilesLogReader.class.getName());
			support.putClass(InstalledFilesLogWriter.class.getName());
		}
		catch (IOException ioex)
		{
			support.logEvent(this, "err", ioex);
		}
	}

	/**
	 * Errors from the file service or from I/O are logged and flagged rather than thrown, so
	 * install returns normally after a failure and only the final error event reports it; the
	 * disk-full case is turned into a ProductException and leaves the extraction loop.
	 */
	public void install(ProductActionSupport support) throws ProductException
	{
		super.install(support);
		
		MutableOperationState opstate = support.getOperationState();
		
		//
		// determine what the install location is
		//

		String installLocation = getProductTree().getInstallLocation(this);

		//
		// get the replace option
		//
		int replaceOption = getProductTree().getReplaceOption(this);

		//
		// determine how to calculate the amount of time to install
		//
		int estimatedTime = getEstimatedTimeToInstall();

		// Declared outside the try so the finally block can close the writers and the error report
		// after it can name the last destination reached.
		File logFile = null;
		InstalledFilesLogWriter log = null;
		File directoriesFile = null;
		InstalledFilesLogWriter directories = null;
		File destination = null;

		boolean errorOccurred = false;

		try 
		{
			//
			// get important references
			//
			ArchiveIndexAccessor baccessor =
				getArchiveIndexAccessor();

			FileService fileService = (FileService) getService("fileService");

			String owner = resolveString(m_owner);
			String group = resolveString(m_group);
			
			// Keeps each directory from being written to Directories.log more than once in this
			// run; File equality compares paths, so the same path reached from both passes is
			// logged once.
			HashSet createdDirectoriesSet = new HashSet();
			
			// create log file
			logFile = File.createTempFile("GSFiles", null);
			// The temp file is removed when the JVM exits, so its content matters only through the
			// uninstaller resource registered below and through m_installationLogFile for an
			// uninstall in the same run.
			logFile.deleteOnExit();
			log = new InstalledFilesLogWriter(logFile);
			
			// create directories log file
			directoriesFile = File.createTempFile("GSFiles", null);
			directoriesFile.deleteOnExit();
			directories = new InstalledFilesLogWriter(directoriesFile);
			
			// Stored before the loops run, so an uninstall by this instance reads these files even
			// if the install stops partway.
			m_installationLogFile = logFile;
			m_directoriesLogFile = directoriesFile;

			// Walks the half-open range [m_archiveIndexRangeStart, m_archiveIndexRangeEnd) and
			// stops at the next entry once the operation is canceled.
			for (int i = m_archiveIndexRangeStart;
				(i < m_archiveIndexRangeEnd) && !opstate.isCanceled(); i++) 
			{
				FileAttributes fa = baccessor.getAttributes(i);
				
				// First pass handles only entries whose DIRECTORY attribute is set; these are
				// created as directories before any file is extracted, so the second pass finds
				// its parent folders ready.
				if ( fa == null || !fa.getAttributeState(FileAttributes.DIRECTORY) )
				{
					continue;
				}

				String filename = baccessor.getFileName(i);

				// Archive names use '/' as separator; on a platform using '\' a name such as
				// "docs/api" becomes "docs\api" before being resolved against the install
				// location.
				filename = filename.replace( '/', File.separatorChar );

				destination = new File(installLocation, filename);			

				
				// add directories to log
				
				if ( !createdDirectoriesSet.contains( destination ) )
				{
					// The one-argument constructor stores -1 as the timestamp; Directories.log
					// entries never carry a real time.
					directories.writeInstalledFile( new InstalledFile( destination.getAbsolutePath() ) );
					createdDirectoriesSet.add( destination );					
				}				

				
				// create directory

				if ( !destination.exists() )
				{		
					// Only reached when the directory is not yet on disk; each directory mkdirs
					// reports back goes into InstalledFiles.log with -1, and uninstall later
					// recognizes such entries by checking isDirectory on disk, not by the -1.
					File[] files = mkdirs( destination, baccessor.getAttributes( i ), owner, group );
					
					if ( files != null && files.length > 0 )
					{
						// add created directories to log
						for (int j=0; j<files.length; ++j)
							log.writeInstalledFile( new InstalledFile( files[j].getAbsolutePath(), -1 ) );
					}
				}				
				
				
				// set file attributes

				setFileAttributes(destination, fa);
				
				
				// set owner and group

				if ( owner != null && owner.length() > 0 ) setFileOwner(destination, owner);
				if ( group != null && group.length() > 0 ) setFileGroup(destination, group);
				
				
				// log
				logFileAction(destination, GSFilesLogger.SUCCEEDED);
				 

				// update progress info

				opstate.updatePercentComplete(estimatedTime, baccessor.getSize(i), m_totalBytes );
			}


			for (int i = m_archiveIndexRangeStart;
				(i < m_archiveIndexRangeEnd) && !opstate.isCanceled(); i++) 
			{
				FileAttributes fa = baccessor.getAttributes(i);
				
				// Second pass is the complement of the first: entries without the DIRECTORY attribute
				// are extracted as files. A null attribute entry is skipped in both passes.
				if ( fa == null || fa.getAttributeState(FileAttributes.DIRECTORY) )
				{
					continue;
				}

				String filename = baccessor.getFileName(i);

				filename = filename.replace( '/', File.separatorChar );

				destination = new File(installLocation, filename);	

				
				
				// add directories to log

				File parentDirectory = destination.getParentFile();

				// The parent of every file entry is recorded in Directories.log so uninstall can
				// later try to remove it once it is empty.
				if ( !createdDirectoriesSet.contains( parentDirectory ) )
				{
					directories.writeInstalledFile( new InstalledFile( parentDirectory.getAbsolutePath() ) );
					createdDirectoriesSet.add( parentDirectory );
				}
				
				
				// check replace option

				if ( destination.exists() && !isReplaceAllowed( destination, replaceOption, baccessor, i, support ) )
				{
					// file already exists
					
					// update progress info

					opstate.updatePercentComplete(estimatedTime, baccessor.getSize(i), m_totalBytes );

					// log action
					logFileAction(destination, GSFilesLogger.SKIPPED);
					
					// continue extracting next files
					continue;
				}

				opstate.setStatusDetail( getFilePathForCaption(destination) );


				// create directory

				if ( !destination.exists() )
				{		
					// Creates the missing parent chain; a null or empty result means nothing new
					// was made.
					File[] files = mkdirs( parentDirectory, baccessor.getAttributes( i ), owner, group );
					
					if ( files != null && files.length > 0 )
					{
						// add created directories to log
						for (int j=0; j<files.length; ++j)
							log.writeInstalledFile( new InstalledFile( files[j].getAbsolutePath(), -1 ) );
					}
				}

				// the extracted file may differ from the requested destination
				File extractedFile = destination;

				try 
				{
					// extractFile may place the data in a different file than requested; that
					// returned file is the one given attributes, timestamp, ownership and the log
					// record.
					extractedFile = extractFile(extractedFile, support, baccessor, i, opstate);

					if (!opstate.isCanceled()) 
					{
						setFileAttributes(extractedFile, baccessor.getAttributes(i));
						setFileLastModified(extractedFile, baccessor.getLastModified(i));
					}

					// set owner and group

					if ( owner != null && owner.length() > 0 ) setFileOwner(extractedFile, owner);
					if ( group != null && group.length() > 0 ) setFileGroup(extractedFile, group);
				}
				catch ( ServiceException ex) 
				{
					// disk full
					if ( ex.getErrorCode() == 2 ) throw new ProductException( 601, ex.getMessage() );
					// Service errors other than code 2 go to the outer catch, which logs them and
					// flags the failure. The finally below writes the log record even when
					// extraction throws or is canceled, so a partly written file is still removed
					// on uninstall, with whatever timestamp the disk shows at that moment.
					throw ex;
				} 
				finally 
				{
					// log the installed file to persistent storage.

					log.writeInstalledFile( new InstalledFile( extractedFile.getAbsolutePath(), extractedFile.lastModified() ) );
				}


				// log

				logFileAction(destination, GSFilesLogger.SUCCEEDED);
			}

			// flush and close the log.

			log.close();
			// Closing flushes the 16 KB buffer, so it must happen before the file is registered;
			// setting the reference to null keeps the finally block from closing it a second time.
			log = null;

			directories.close();
			directories = null;
			
			// register the logs as uninstaller resources.

			support.putUninstallerResource(
				logFile.toURL(), 
				getBeanId() + "/" + INSTALLEDFILESLOG);
			
			// Both logs are registered under this action's bean id, which is where uninstall and a
			// later replace look for them.
			support.putUninstallerResource(
				directoriesFile.toURL(), 
				getBeanId() + "/" + DIRECTORIESLOG);

			support.removeUninstallerResourceExclusion(
				getBeanId() + "/" + INSTALLEDFILESLOG);
			
			support.removeUninstallerResourceExclusion(
				getBeanId() + "/" + DIRECTORIESLOG);
		} 
		catch (ServiceException ex) 
		{
			logEvent(this, "err", ex);
			// The failure is only flagged here; the error report below runs after the writers are
			// closed.
			errorOccurred = true;
		} 
		catch (IOException ex) 
		{
			logEvent(this, "err", ex);
			errorOccurred = true;
		}
		finally
		{
			// Closes any writer left open by an exception; a failure while closing is ignored
			// because an error is already being handled.
			if (log != null) 
			{
				try 
				{
					log.close();
				} 
				catch (IOException ex) 
				{
					// No op.
				}
			}
			
			if (directories != null) 
			{
				try 
				{
					directories.close();
				} 
				catch (IOException ex) 
				{
					// No op.
				}
			}			
		}


		if ( errorOccurred )
		{
			// destination holds the last entry either pass reached, which may be the one that
			// failed or the last one that succeeded.
			if (destination != null)
				logFileAction(destination, GSFilesLogger.FAILED);

			support.logEvent(this, "err",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Files.installError", new String[] { getBeanId()}));
		}
	}

	public void uninstall(ProductActionSupport support) throws ProductException
	{
		// get replace option
		int uninstallOption = getProductTree().getReplaceOption( this );

		InstalledFilesLogReader log = null;
		InstalledFilesLogReader directories = null;

		try 
		{
			// A MalformedURLException leaves the reader null, which sends this log to the resource
			// fallback below.
			if (m_installationLogFile != null) 
			{
				try 
				{
					log = new InstalledFilesLogReader(m_installationLogFile.toURL());
				} 
				catch (MalformedURLException ex) 
				{
					// No op.
				}
			}
			
			if (m_directoriesLogFile != null) 
			{
				try 
				{
					directories = new InstalledFilesLogReader(m_directoriesLogFile.toURL());
				} 
				catch (MalformedURLException ex) 
				{
					// No op.
				}
			}			

			if (log == null) 
			{
				// If getResource returns null the reader constructor throws
				// IllegalArgumentException, which is not caught in this method.
				log = new InstalledFilesLogReader( getResource(	getBeanId() + "/" + INSTALLEDFILESLOG) );
			}
			
			if (directories == null) 
			{
				directories = new InstalledFilesLogReader( getResource(	getBeanId() + "/" + DIRECTORIESLOG) );
			}

			FileService fileService = null;

			try 
			{
				// Without the file service, deletion relies on File.delete alone and a file it
				// cannot delete is only reported as a warning.
				fileService = (FileService) getService("fileService");
			} 
			catch (ServiceException ex) 
			{
				logEvent(this, "err",
					"Failed to get the file service: " + ex.getMessage());
			}


			ArrayList deletedDirectories = new ArrayList();
			InstalledFile installedFile = null;

			// Reads records until readInstalledFile returns null at end of stream.
			while ((installedFile = log.readInstalledFile()) != null) 
			{
				File file = new File( installedFile.getFileName() );
				
				// Any logged path that is a directory on disk right now is set aside for the
				// directory sweep instead of going through the removal rules.
				if ( file.isDirectory() )
				{
					deletedDirectories.add( file );
					continue;
				}
				
				try 
				{
					if ( file.exists() )
					{
						// isRemoveAllowed compares the logged timestamp with the one on disk and
						// may prompt the user.
						if ( isRemoveAllowed( file, uninstallOption, installedFile.getLastModified(), support ) )
						{
							boolean tryServiceDelete = true;

							// File.delete is tried first; the file service is a fallback and
							// counts as success when it returns without an exception.
							if ( file.delete() )
							{
								tryServiceDelete = false;
							}

							if ( tryServiceDelete ) 
							{
								if ( fileService != null) 
								{
									fileService.deleteFile(file.getAbsolutePath());

									tryServiceDelete = false;
								}
							}

							if ( tryServiceDelete ) 
							{
								// cannot delete
								support.logEvent(this, "wrn",
									LocalizedStringResolver.resolve(
										"com.installshield.product.i18n.ProductResources",
										"Files.couldNotDeleteFile",
										new String[] { file.getAbsolutePath()}));
							}
						}
					}
				}
				catch (ServiceException ex) 
				{
					// A service failure for one file is logged and the loop moves on to the next
					// record.
					logEvent(this, "err", ex);
				}
			}
			
			// sort deleted directories
			Collections.sort( deletedDirectories, new DepthFirstDirectoryComparator() );
			
			// remove deleted directories
			Iterator i = deletedDirectories.iterator();
			while ( i.hasNext() )
			{
				File deletedDirectory = (File) i.next();
				
				// File.delete removes only empty directories, so the order chosen by
				// DepthFirstDirectoryComparator decides whether nested directories can all go in
				// one sweep; a failed service fallback is ignored.
				if ( !deletedDirectory.delete() && fileService != null )
				{
					try
					{
						fileService.deleteDirectory( deletedDirectory.getAbsolutePath() );
					}
					catch (ServiceException ex) 
					{
						// ignored
					}
				}
			}
			
			
			// get directories
			File root = new File( getProductTree().getInstallLocation( this ) );
			
			// Collects directories from Directories.log that still exist, plus their existing
			// ancestors below the install location, so every level the install may have created
			// gets a removal attempt.
			HashSet directoryTree = new HashSet();
			
			while ( ( installedFile = directories.readInstalledFile() ) != null ) 
			{
				File directory = new File( installedFile.getFileName() );
				if ( !directoryTree.contains( directory ) && directory.exists() )
					directoryTree.add( directory );
				
				// Example: with root /opt/app, the directory /opt/app/lib/ext yields
				// [/opt/app/lib]; a directory outside root yields none.
				File[] ancestors = getAncestors( directory, root );
				if ( ancestors.length > 0 )
				{
					for ( int j=0; j<ancestors.length; ++j )
						if ( !directoryTree.contains( ancestors[j] ) && ancestors[j].exists() )
							directoryTree.add( ancestors[j] );
				}
			}
			
			// The install location itself is added even if it does not exist; it is removed only
			// when empty.
			if ( !directoryTree.contains( root ) )
				directoryTree.add( root );
			
			// sort directories
			deletedDirectories.clear();
			deletedDirectories.addAll(directoryTree);
			Collections.sort( deletedDirectories, new DepthFirstDirectoryComparator() );
			
			// remove empty directories
			i = deletedDirectories.iterator();
			while ( i.hasNext() )
			{
				File deletedDirectory = (File) i.next();
				
				// Directories emptied earlier in the sorted order can make their parents empty in
				// the same pass; any directory that still holds content is left alone.
				if ( isEmptyDirectory( deletedDirectory ) )
				{
					if ( !deletedDirectory.delete() && fileService != null )
					{
						try
						{
							fileService.deleteDirectory( deletedDirectory.getAbsolutePath() );
						}
						catch (ServiceException ex) 
						{
							// ignored
						}
					}
				}
			}
		} 
		catch (IOException ex) 
		{
			logEvent(this, "err", ex);
		}
		finally 
		{
			if (log != null) 
			{
				try 
				{
					log.close();
				} 
				catch (IOException ex) 
				{
					// No op.
				}
			}
			
			if (directories != null) 
			{
				try 
				{
					directories.close();
				} 
				catch (IOException ex) 
				{
					// No op.
				}
			}			
		}
	}


	/**
	 * Installs this action over an earlier one using the same two passes as install, but records
	 * no per-file success or skip events. New timestamps and created directories are collected in
	 * memory and then merged into fresh copies of the old action's logs, which are registered
	 * under this action's bean id.
	 */
	public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException
	{
		MutableOperationState opstate = support.getOperationState();
		
		String installLocation = getProductTree().getInstallLocation(this);
		int replaceOption = getProductTree().getReplaceOption(this);

		int estimatedTime = getEstimatedTimeToInstall();

		boolean errorOccurred = false;
		// Maps absolute path to timestamp, with -1 for directories created here; keys must equal
		// the path strings in the old log exactly for an old record to be overwritten.
		HashMap modifiedFiles = new HashMap();

		try 
		{
			ArchiveIndexAccessor baccessor = getArchiveIndexAccessor();
			FileService fileService = (FileService) getService("fileService");

			HashSet createdDirectoriesSet = new HashSet();
	
			String owner = resolveString(m_owner);
			String group = resolveString(m_group);
			
			for (int i = m_archiveIndexRangeStart;
				(i < m_archiveIndexRangeEnd) && !opstate.isCanceled(); i++) 
			{
				FileAttributes fa = baccessor.getAttributes(i);
				
				if ( fa == null || !fa.getAttributeState(FileAttributes.DIRECTORY) )
				{
					continue;
				}
				
				String filename = baccessor.getFileName(i);
				filename = filename.replace( '/', File.separatorChar );
				File destination = new File(installLocation, filename);			
					
				// add directories to log
				if ( !createdDirectoriesSet.contains( destination ) )
				{
					// Here the set only feeds the Directories.log merge at the end; nothing is
					// written per entry.
					createdDirectoriesSet.add( destination );					
				}				

				
				// create directory
				if ( !destination.exists() )
				{		
					File[] files = mkdirs(destination, baccessor.getAttributes(i), owner, group);
					
					if ( files != null && files.length > 0 )
					{
						// add created directories to log
						for (int j=0; j<files.length; ++j)
							modifiedFiles.put( files[j].getAbsolutePath(), new Long( -1 ) );
					}
				}				
				
				// set file attributes
				setFileAttributes(destination, fa);
				
				// set owner and group
				if ( owner != null && owner.length() > 0 ) setFileOwner(destination, owner);
				if ( group != null && group.length() > 0 ) setFileGroup(destination, group);
				
				// update progress info
				opstate.updatePercentComplete(estimatedTime, baccessor.getSize(i), m_totalBytes );
			}



			for (int i = m_archiveIndexRangeStart;
				(i < m_archiveIndexRangeEnd) && !opstate.isCanceled(); i++) 
			{
				FileAttributes fa = baccessor.getAttributes(i);
				
				if ( fa == null || fa.getAttributeState(FileAttributes.DIRECTORY) )
				{
					continue;
				}

				String filename = baccessor.getFileName(i);
				filename = filename.replace( '/', File.separatorChar );
				File destination = new File(installLocation, filename);	
				File parentDirectory = destination.getParentFile();
				
				// add directories to log
				if ( !createdDirectoriesSet.contains( parentDirectory ) )
				{
					createdDirectoriesSet.add( parentDirectory );
				}				
				
				// check replace option
				if ( destination.exists() && !isReplaceAllowed(destination, replaceOption, baccessor, i, support))
				{
					// file already exists
					// update progress info
					opstate.updatePercentComplete(estimatedTime, baccessor.getSize(i), m_totalBytes );

					// A skipped file is not added to modifiedFiles, so its old log record keeps
					// its old timestamp.
					continue;
				}

				opstate.setStatusDetail( getFilePathForCaption(destination) );


				// create directory
				if ( !destination.exists() )
				{		
					File[] files = mkdirs( parentDirectory, baccessor.getAttributes( i ), owner, group );
				
					if ( files != null && files.length > 0 )
					{
						// add created directories to log
						for (int j=0; j<files.length; ++j)
							modifiedFiles.put( files[j].getAbsolutePath(), new Long( -1 ) );
					}
				}

				try 
				{
					// destination is reassigned to the file extractFile actually wrote, so the map
					// below records that path.
					destination = extractFile(destination, support, baccessor, i, opstate);

					if (!opstate.isCanceled()) 
					{
						setFileAttributes(destination, baccessor.getAttributes(i));
						setFileLastModified(destination, baccessor.getLastModified(i));
					}

					// set owner and group
					if ( owner != null && owner.length() > 0 ) setFileOwner(destination, owner);
					if ( group != null && group.length() > 0 ) setFileGroup(destination, group);
				}
				catch ( ServiceException ex) 
				{
					// disk full
					if ( ex.getErrorCode() == 2 ) throw new ProductException( 601, ex.getMessage() );
					// The finally below records the path and timestamp even when extraction
					// throws, as install does with its log.
					throw ex;
				} 
				finally 
				{
					// remember the new timestamp for the log update below
					modifiedFiles.put( destination.getAbsolutePath(), new Long( destination.lastModified() ) );
				}
			}


			// update LOG

			support.getOperationState().setStatusDetail(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Files.updatingUninstallerInfo"));

			// A new temp file receives the merged log; it is removed when the JVM exits.
			File logFile = File.createTempFile("GSFiles", null);
			logFile.deleteOnExit();

			// read the old log and make changes based on files that have
			// changed since the old log was written.
			InstalledFilesLogReader log = null;
			InstalledFilesLogWriter updatedLog = null;

			try 
			{
				log = new InstalledFilesLogReader( getResource(
					oldAction.getBeanId() + "/" + INSTALLEDFILESLOG));
				updatedLog = new InstalledFilesLogWriter(logFile);
				
				InstalledFile installedFile;

				while ((installedFile = log.readInstalledFile()) != null) 
				{
					String filename = installedFile.getFileName();

					// Example: if the old log has "/opt/app/a.jar" with time 1000 and the map
					// holds the same path with 5000, the record is rewritten with 5000 and the key
					// removed, so only paths the old log lacked remain for the loop below.
					if (modifiedFiles.containsKey( filename ) ) 
					{
						updatedLog.writeInstalledFile( new InstalledFile( filename, ( (Long) modifiedFiles.get( filename ) ).longValue() ) );
						
						modifiedFiles.remove( filename );						
					} 
					else 
					{
						updatedLog.writeInstalledFile(installedFile);
					}
				}

				// write to log remaining modified files
				Iterator j = modifiedFiles.keySet().iterator();
				// Remaining new paths are appended in HashMap iteration order, which is
				// unspecified.
				while ( j.hasNext() )
				{
					String filename = (String) j.next();
					updatedLog.writeInstalledFile( new InstalledFile( filename, ( (Long) modifiedFiles.get( filename ) ).longValue() ) );
				}
				
				// Both streams are closed and nulled before registering, so the merged file is
				// complete and the finally block closes nothing twice.
				updatedLog.close();
				updatedLog = null;
				log.close();
				log = null;

				// Read from the old action's bean id but registered under this action's, so a
				// later uninstall of this action finds the merged log.
				support.putUninstallerResource(
					logFile.toURL(), 
					getBeanId() + "/" + INSTALLEDFILESLOG);
			}
			finally 
			{
				if (log != null) 
				{
					try 
					{
						log.close();
					} 
					catch (IOException ex) 
					{
						// No op.
					}
				}
				if (updatedLog != null) 
				{
					try 
					{
						updatedLog.close();
					} 
					catch (IOException ex) 
					{
						// No op.
					}
				}

				logFile.deleteOnExit();
			}
			
			
			// update Directories.log
			
			logFile = File.createTempFile("GSFiles", null);
			logFile.deleteOnExit();
			
			log = null;
			updatedLog = null;

			try 
			{
				log = new InstalledFilesLogReader(getResource( oldAction.getBeanId() + "/" + DIRECTORIESLOG));
				updatedLog = new InstalledFilesLogWriter(logFile);
				
				InstalledFile installedFile;

				while ((installedFile = log.readInstalledFile()) != null) 
				{
					File file = new File( installedFile.getFileName() );

					// Removing every directory the old log already lists leaves only new
					// directories in the set, so the merged log holds no duplicates.
					createdDirectoriesSet.remove( file );
					updatedLog.writeInstalledFile( installedFile );
				}

				// write to log remaining directories
				Iterator j = createdDirectoriesSet.iterator();
				while ( j.hasNext() )
				{
					File createdDirectory = (File) j.next();
					updatedLog.writeInstalledFile( new InstalledFile( createdDirectory.getAbsolutePath() ) );
				}
				
				updatedLog.close();
				updatedLog = null;
				log.close();
				log = null;

				// Registered under this action's bean id, matching the lookup in uninstall.
				support.putUninstallerResource( logFile.toURL(), getBeanId() + "/" + DIRECTORIESLOG );
			}
			finally 
			{
				if (log != null) 
				{
					try 
					{
						log.close();
					} 
					catch (IOException ex) 
					{
						// No op.
					}
				}
				if (updatedLog != null) 
				{
					try 
					{
						updatedLog.close();
					} 
					catch (IOException ex) 
					{
						// No op.
					}
				}

				logFile.deleteOnExit();
			}
		} 
		catch (ServiceException ex) 
		{
			logEvent(this, "err", ex);
			// As in install, failures are logged and flagged, and replace returns normally apart
			// from the disk-full ProductException.
			errorOccurred = true;
		} 
		catch (IOException ex) 
		{
			logEvent(this, "err", ex);
			errorOccurred = true;
		}


		if (errorOccurred) 
		{
			support.logEvent(this, "err",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Files.replaceError", new String[] { getBeanId()}));
		}
	}
	
	
	/**
	 * Decides whether an existing file may be overwritten. Options 1 and 2 answer at once; 3 to 5
	 * compare the archive entry's timestamp with the file on disk, allowing two seconds of slack,
	 * and 4 and 5 may prompt the user.
	 */
	private boolean isReplaceAllowed(File existingFile, int replaceOption, ArchiveIndexAccessor baccessor, int fileIndex, ProductActionSupport support) throws ServiceException, IOException
	{
		// always replace
		if (replaceOption == 1) 
		{
			return true;
		}
		// never replace
		else if (replaceOption == 2) 
		{
			return false;
		}
		else if ( m_replaceType == REPLACE_BY_DATE || m_replaceType == REPLACE_BY_VERSION_THEN_DATE ) 
		{
			WizardServices services = getServices();
			
			// Seeds both answer keys with an empty string so the get*Response methods can call
			// equals on the stored value without a null check.
			if (services.getValue( RESPONSEKEY_REPLACEEXISTING ) == null) 
			{
				services.setValue( RESPONSEKEY_REPLACEEXISTING, "" );
			}

			if (services.getValue( RESPONSEKEY_REPLACENEWER ) == null) 
			{
				services.setValue( RESPONSEKEY_REPLACENEWER, "" );
			}

			long dateToCopy = baccessor.getLastModified(fileIndex);
			long dateExisting = existingFile.lastModified();
			
			// A positive result means the archive entry is newer than the file on disk, a negative
			// one that the file on disk is newer, and 0 that they lie within two seconds.
			int setupFileDifference = compareTimestamps( dateToCopy, dateExisting );
			
			switch ( replaceOption )
			{
				case 3:
					// Example: archive time 10,000 ms and disk time 7,500 ms give a difference of
					// 2,500, so 1 and the file is replaced; a difference of 1,500 gives 0 and the
					// file is kept.
					return setupFileDifference > 0;
					
				case 4:
					// The user is asked only when the file on disk is newer, with "no" as the
					// default; otherwise the file is replaced without asking.
					if ( setupFileDifference < 0 ) 
					{
						getReplaceNewerResponse( existingFile );
						String response = (String) services.getValue( RESPONSEKEY_REPLACENEWER );
						return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
					} 
					else  
					{
						return true;
					}
					
				case 5:
					if ( setupFileDifference < 0 ) 
					{
						getReplaceNewerResponse( existingFile );
						String response = (String) services.getValue( RESPONSEKEY_REPLACENEWER );
						return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
					} 
					else  
					{
						// Here the user is asked in every case; the flag selects the "older
						// version exists" message when the archive entry is newer, and the
						// "already exists" message when the times are within two seconds.
						getReplaceExistingResponse( existingFile, setupFileDifference > 0 );
						String response = (String) services.getValue( RESPONSEKEY_REPLACEEXISTING );
						return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
					}
					
				default:
					// An unknown option is logged and falls through to the final return, so the
					// file is kept.
					logEvent(this, "err",
							LocalizedStringResolver.resolve(
								"com.installshield.product.i18n.ProductResources",
								"Files.illegalReplaceOption",
								new String[] { String.valueOf( replaceOption )}));
			}
		}

		// Also reached when m_replaceType is REPLACE_BY_VERSION and the option is neither 1 nor 2.
		return false;
	}
	
	
	/**
	 * Decides whether a logged file may be deleted by comparing the timestamp recorded at install
	 * with the one on disk now; a difference within two seconds counts as unmodified.
	 */
	private boolean isRemoveAllowed(File existingFile, int removeOption, long installedDate, ProductActionSupport support) throws ServiceException, IOException
	{
		WizardServices services = getServices();
		
		// Seeds both answer keys so the prompt helpers never compare against a null value.
		if (services.getValue( RESPONSEKEY_REMOVEEXISTING ) == null) 
		{
			services.setValue( RESPONSEKEY_REMOVEEXISTING, "" );
		}

		if (services.getValue( RESPONSEKEY_REMOVEMODIFIED ) == null) 
		{
			services.setValue( RESPONSEKEY_REMOVEMODIFIED, "" );
		}
		
		switch ( removeOption )
		{
			case 1:
				return true;

			case 2:
				return false;
			
			case 3:
				// Example: logged 1,000,000 and disk 1,001,500 differ by 1,500 ms, which counts as
				// equal, so the file is removed; a change of more than two seconds keeps it.
				return compareTimestamps( installedDate, existingFile.lastModified() ) == 0;

			case 4:
				// A modified file needs a "yes" or "yes to all" answer; an unmodified one is
				// removed without asking.
				if ( compareTimestamps( installedDate, existingFile.lastModified() ) != 0 ) 
				{
					getRemoveModifiedResponse( existingFile );
					String response = (String) services.getValue( RESPONSEKEY_REMOVEMODIFIED );
					return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );						
				} 
				else  
				{
					return true;
				}

			case 5:
				if ( compareTimestamps( installedDate, existingFile.lastModified() ) != 0 ) 
				{
					// Both branches ask the user, each keeping its own stored answer, so "to all"
					// for modified files does not answer the prompt for unmodified ones.
					getRemoveModifiedResponse( existingFile );
					String response = (String) services.getValue( RESPONSEKEY_REMOVEMODIFIED );
					return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
				} 
				else  
				{
					getRemoveExistingResponse( existingFile );
					String response = (String) services.getValue( RESPONSEKEY_REMOVEEXISTING );
					return response.equals( RESPONSEVALUE_YES ) || response.equals( RESPONSEVALUE_YES_TO_ALL );
				}

			default:			
				// An unknown option is reported and the file is kept.
				support.logEvent(this, "err",
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"Files.illegalRemoveOption",
						new String[] { String.valueOf( removeOption )}));
				return false;
		}
	}	
	
	
	/**
	 * Prompts once per file unless a "to all" answer is already stored, then stores the mapped
	 * answer for isReplaceAllowed to read; the stored value must be non-null, which
	 * isReplaceAllowed ensures before calling.
	 */
	private void getReplaceExistingResponse( File existingFile, boolean olderFile ) throws ServiceException 
	{
		WizardServices services = getServices();

		String value =
			(String) services.getValue( RESPONSEKEY_REPLACEEXISTING );

		if (value.equals( RESPONSEVALUE_YES_TO_ALL ) || 
			value.equals( RESPONSEVALUE_NO_TO_ALL ) )
			return;

		String error;
		
		if (olderFile)
		{
			error =
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Files.olderVersionExists",
					new String[] { getFilePathForMessage(existingFile)});
		}
		else
		{
			error =
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Files.alreadyExist",
					new String[] { getFilePathForMessage(existingFile)});
		}

		String title =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.replaceExistingFile");

		Object[] options = new Object[] 
		{
			resolveString( RESPONSEOPTION_YES ),
			resolveString( RESPONSEOPTION_YES_TO_ALL ),
			resolveString( RESPONSEOPTION_NO ),
			resolveString( RESPONSEOPTION_NO_TO_ALL ),
		};

		// Defaults to yes, since in this prompt the archive entry is newer than or as recent as
		// the file on disk.
		String defaultOption =
			resolveString( RESPONSEOPTION_YES );

		String yesNoOption =
			(String) services.getUserInput(title, error, options, defaultOption);

		services.setValue( RESPONSEKEY_REPLACEEXISTING, mapResponse (yesNoOption ) );
	}


	/**
	 * Same flow as getReplaceExistingResponse, but for a file on disk that is newer than the
	 * archive entry, with its own stored answer.
	 */
	private void getReplaceNewerResponse( File existingFile ) throws ServiceException 
	{
		WizardServices services = getServices();

		String value =
			(String) services.getValue( RESPONSEKEY_REPLACENEWER );

		if (value.equals( RESPONSEVALUE_YES_TO_ALL ) || 
			value.equals( RESPONSEVALUE_NO_TO_ALL ) )
			return;

		String error =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.newerVersionExist",
				new String[] { getFilePathForMessage(existingFile)});

		String title =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.replaceExistingFile");

		Object[] options = new Object[] 
		{
			resolveString( RESPONSEOPTION_YES ),
			resolveString( RESPONSEOPTION_YES_TO_ALL ),
			resolveString( RESPONSEOPTION_NO ),
			resolveString( RESPONSEOPTION_NO_TO_ALL ),
		};

		// Defaults to no, so accepting the default keeps the newer file already on disk.
		String defaultOption =
			resolveString( RESPONSEOPTION_NO );

		String yesNoOption =
			(String) services.getUserInput(title, error, options, defaultOption);

		services.setValue( RESPONSEKEY_REPLACENEWER, mapResponse (yesNoOption ) );
	}	


	/**
	 * Prompt for removing an unmodified file, used only by removal option 5; the answer goes to
	 * its own key.
	 */
	private void getRemoveExistingResponse( File existingFile ) throws ServiceException 
	{
		WizardServices services = getServices();

		String value =
			(String) services.getValue( RESPONSEKEY_REMOVEEXISTING );

		if (value.equals( RESPONSEVALUE_YES_TO_ALL ) || 
			value.equals( RESPONSEVALUE_NO_TO_ALL ) )
			return;

		String error =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.fileExisting",
				new String[] { getFilePathForMessage(existingFile)});

		String title =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.removeExistingFile");

		Object[] options = new Object[] 
		{
			resolveString( RESPONSEOPTION_YES ),
			resolveString( RESPONSEOPTION_YES_TO_ALL ),
			resolveString( RESPONSEOPTION_NO ),
			resolveString( RESPONSEOPTION_NO_TO_ALL ),
		};

		// Defaults to yes because the file matches what was installed.
		String defaultOption =
			resolveString( RESPONSEOPTION_YES );

		String yesNoOption =
			(String) services.getUserInput(title, error, options, defaultOption);

		services.setValue( RESPONSEKEY_REMOVEEXISTING, mapResponse (yesNoOption ) );
	}


	/**
	 * Prompt for removing a file changed since install; the stored answer is shared by removal
	 * options 4 and 5.
	 */
	private void getRemoveModifiedResponse( File existingFile ) throws ServiceException 
	{
		WizardServices services = getServices();

		String value =
			(String) services.getValue( RESPONSEKEY_REMOVEMODIFIED );

		if (value.equals( RESPONSEVALUE_YES_TO_ALL ) || 
			value.equals( RESPONSEVALUE_NO_TO_ALL ) )
			return;

		String error =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.fileModified",
				new String[] { getFilePathForMessage(existingFile)});

		String title =
			LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.removeExistingFile");

		Object[] options = new Object[] 
		{
			resolveString( RESPONSEOPTION_YES ),
			resolveString( RESPONSEOPTION_YES_TO_ALL ),
			resolveString( RESPONSEOPTION_NO ),
			resolveString( RESPONSEOPTION_NO_TO_ALL ),
		};

		// Defaults to no, so accepting the default keeps the user's changes.
		String defaultOption =
			resolveString( RESPONSEOPTION_NO );

		String yesNoOption =
			(String) services.getUserInput(title, error, options, defaultOption);

		services.setValue( RESPONSEKEY_REMOVEMODIFIED, mapResponse (yesNoOption ) );
	}
	
	
	/**
	 * Turns the label the user picked back into a stored answer value by comparing it with each
	 * resolved label. Anything that matches none of them, including the cancel label, maps to
	 * "yes".
	 */
	private String mapResponse(String value) 
	{
		String response = RESPONSEVALUE_YES;
		
		if ( value.equals( resolveString( RESPONSEOPTION_YES ) ) )
			response = RESPONSEVALUE_YES;
		else if ( value.equals( resolveString( RESPONSEOPTION_YES_TO_ALL ) ) )
			response = RESPONSEVALUE_YES_TO_ALL;
		else if ( value.equals( resolveString( RESPONSEOPTION_NO ) ) )
			response = RESPONSEVALUE_NO;
		else if ( value.equals( resolveString( RESPONSEOPTION_NO_TO_ALL ) ) )
			response = RESPONSEVALUE_NO_TO_ALL;
    
    return response;
	}
	
	/**
	 * Timestamps are milliseconds, so the 2,000 slack is two seconds, which absorbs coarse file
	 * system time resolution. Example: a = 9,000 and b = 7,000 give 0; a = 5,000 and b = 8,000
	 * give -3,000, so -1.
	 */
	private int compareTimestamps(long a, long b) 
	{
		long difference = a - b;
		
		if (Math.abs( difference ) <= 2000 ) 
		{
			return 0;
		}

		return (difference <= 0) ? -1 : 1;
	}	
	
	/**
	 * Matching the root uses File.equals, which compares path strings, so a root given in a
	 * different form than the file's path, such as relative against absolute, is never met and the
	 * result is empty.
	 */
	private static File[] getAncestors(File file, File rootFile)
	{
		ArrayList ancestors = new ArrayList();
		
		// Collects the parents of file from nearest upward, stopping before rootFile. If rootFile
		// is never met, the file is not inside rootFile and none of its parents may go.
		while ( ( file = file.getParentFile() ) != null && !file.equals(rootFile) )
		{
			ancestors.add( file );
		}	
		if ( file == null ) ancestors.clear();
		
		return (File[]) ancestors.toArray( new File[ ancestors.size() ] );
	}

	private boolean isEmptyDirectory(File file) 
	{
		String[] files = file.list();
		
		// A path that is not a readable directory gives null from list() and counts as empty;
		// a delete that then fails is ignored.
		return files == null || files.length == 0;
	}
	
	/**
	 * One log record: a path that must be non-empty, and a timestamp where -1 marks a directory or
	 * a record without a time.
	 */
	private static class InstalledFile 
	{
		private String m_fileName;
		private long m_lastModified = -1;

		public InstalledFile(String fileName) 
		{
			this(fileName, -1);
		}

		public InstalledFile(String fileName, long lastModified) 
		{
			if (fileName == null || fileName.length() == 0) 
			{
				throw new IllegalArgumentException("Invalid file name.");
			}

			m_fileName = fileName;
			m_lastModified = lastModified;
		}

		public String getFileName() 
		{
			return m_fileName;
		}

		private long getLastModified() 
		{
			return m_lastModified;
		}
	}

	/**
	 * Reads records written by InstalledFilesLogWriter: a modified-UTF-8 path followed by an
	 * 8-byte timestamp.
	 */
	private static class InstalledFilesLogReader 
	{
		private DataInputStream m_in;

		public InstalledFilesLogReader(URL url) throws IOException 
		{
			if (url == null) 
			{
				throw new IllegalArgumentException("Invalid url.");
			}

			m_in = new DataInputStream(url.openStream());
		}

		public InstalledFile readInstalledFile() throws IOException 
		{
			try 
			{
				// An end of stream, whether at a record boundary or partway through a record, is
				// reported as null, so a truncated log ends the reading quietly.
				return new InstalledFile(m_in.readUTF(), m_in.readLong());
			} 
			catch (EOFException ex) 
			{
				return null;
			}
		}

		public void close() throws IOException 
		{
			m_in.close();
		}
	}

	/**
	 * Writes records in the layout InstalledFilesLogReader expects; nothing reaches the file
	 * reliably until close is called.
	 */
	private static class InstalledFilesLogWriter 
	{
		private DataOutputStream m_out;

		public InstalledFilesLogWriter(File file) throws IOException 
		{
			if (file == null) 
			{
				throw new IllegalArgumentException("Invalid file.");
			}

			// Output goes through a 16 KB buffer, so records may not reach the file before a
			// flush or close.
			m_out =
				new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(file), 1024 * 16));
		}

		public void writeInstalledFile(InstalledFile installedFile) throws IOException 
		{
			// writeUTF fails with an exception for a path whose encoded form exceeds 65,535 bytes.
			m_out.writeUTF(installedFile.getFileName());
			m_out.writeLong(installedFile.getLastModified());
		}

		public void flush() throws IOException 
		{
			m_out.flush();
		}

		public void close() throws IOException 
		{
			m_out.close();
		}
	}
}
