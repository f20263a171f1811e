/*
 * Packs a list of source files and directories into the installer's indexed archive at build time
 * and copies them back out at install time, with extra handling on Mac OS X for MacBinary encoding
 * and file type and creator codes. build registers the classes and services needed at runtime,
 * then buildFiles walks each SourceFile, filters directory entries by include and exclude
 * patterns, and records every kept entry through putIndexedResource while summing m_totalBytes and
 * noting the archive index range. At install, extractFile copies an indexed resource to its target
 * and, on Mac, restores the encoding or type and creator from the extra bytes written at build.
 * Temp files made while encoding stay in m_tempFiles until buildFinished deletes them.
 */
package com.bellano.ishield;

import com.apple.eio.FileManager;
import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.bellano.ishield.services.GSMacBinaryService;
import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.JavaVm;
import com.bellano.util.OS;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.SourceFile;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

public class GSAbstractFiles extends ProductAction implements BuildListener, Locatable
{
	/**
	 * Both range ends start at -1, meaning unset, so getArchiveIndexRange returns null until
	 * buildFiles or setArchiveIndexRange fills them.
	 */
	protected GSAbstractFiles()
	{
		super();
		
		m_files = new ArrayList();
		m_archiveIndexRangeStart = -1;
		m_archiveIndexRangeEnd = -1;
		
		m_tempFiles = new ArrayList();
		m_logFile = "";
		m_formatter = "";
		
		return;
	}

	/**
	 * Returns a new array built from the list, so callers cannot change m_files through it.
	 */
	public SourceFile[] getFiles()
	{
		return (SourceFile[])m_files.toArray(new SourceFile[m_files.size()]);
	}

	/**
	 * A null or empty array simply leaves the list cleared.
	 */
	public void setFiles(SourceFile[] files)
	{
		m_files.clear();
		
		if (files != null && files.length > 0)
			for (int i = 0; i < files.length; i++)
				m_files.add(files[i]);

		return;
	}

	/**
	 * Formats the range as "start:end", for example "3:17", and returns null if either end is
	 * unset or start is greater than end.
	 */
	public String getArchiveIndexRange()
	{
		String archiveIndexRange = null;
		
		if (m_archiveIndexRangeStart != -1 && m_archiveIndexRangeEnd != -1 && m_archiveIndexRangeStart <= m_archiveIndexRangeEnd)
			archiveIndexRange = m_archiveIndexRangeStart + ":" + m_archiveIndexRangeEnd;

		return archiveIndexRange;
	}

	/**
	 * Both ends are reset first, so a malformed value leaves the range unset. For "3:17" the ends
	 * become 3 and 17; for "5:x" the start is already 5 when parsing fails, the end stays -1, and
	 * the getter returns null.
	 */
	public void setArchiveIndexRange(String archiveIndexRange)
	{
		m_archiveIndexRangeStart = -1;
		m_archiveIndexRangeEnd = -1;

		if (archiveIndexRange != null && archiveIndexRange.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(archiveIndexRange, ":");
			if (st.countTokens() == 2)
			{
				try
				{
					m_archiveIndexRangeStart = Integer.parseInt(st.nextToken());
					m_archiveIndexRangeEnd = Integer.parseInt(st.nextToken());
				}
				catch (NumberFormatException nfex)
				{
				}
			}
		}
		
		return;
	}

	public long getTotalBytes()
	{
		return m_totalBytes;
	}

	public void setTotalBytes(long totalBytes)
	{
		m_totalBytes = totalBytes;
		return;
	}

	public String getInstallLocation()
	{
		return m_installLocation;
	}

	/**
	 * Blank or whitespace-only input becomes null; anything else is stored trimmed.
	 */
	public void setInstallLocation(String installLocation)
	{
		if (installLocation == null || installLocation.trim().length() <= 0)
			m_installLocation = null;
		else
			m_installLocation = installLocation.trim();
		return;
	}

	public String getLogFile()
	{
		return m_logFile;
	}

	public void setLogFile(String logFile)
	{
		m_logFile = logFile;
		return;
	}

	public String getFormatter()
	{
		return m_formatter;
	}

	public void setFormatter(String formatter)
	{
		m_formatter = formatter;
		return;
	}

	/**
	 * Charges the whole byte total to the install location the product tree gives this action; a
	 * total of -1 adds nothing.
	 */
	public RequiredBytesTable getRequiredBytes()
	{
		RequiredBytesTable rbt = new RequiredBytesTable();
		if (m_totalBytes != -1)
			rbt.addBytes(getProductTree().getInstallLocation(this), m_totalBytes);
		return rbt;
	}

	/**
	 * The item count is the number of archive entries between the range ends. With both ends unset
	 * it is -1 minus -1, which is 0, so only the byte term counts.
	 */
	public int getEstimatedTimeToInstall()
	{
		return calculateTimeToInstall(m_archiveIndexRangeEnd - m_archiveIndexRangeStart, m_totalBytes);
	}

	public int getEstimatedTimeToReplace()
	{
		return calculateTimeToInstall(m_archiveIndexRangeEnd - m_archiveIndexRangeStart, m_totalBytes);
	}

	/**
	 * Runs at build time: checks the file list, registers the helper classes and services the
	 * action needs at install, then archives the files. An IOException from buildFiles is logged
	 * as an error rather than rethrown.
	 */
	public void build(ProductBuilderSupport support)
	{
		try
		{
			// Log a warning if the file list is empty
			if (m_files.isEmpty())
				support.logEvent(this, "wrn", "The file list is empty.");
		
			// Classes needed at installation time
			support.putClass(DepthFirstDirectoryComparator.class.getName());
			support.putClass(DirectoryIterator.class.getName());
			support.putClass(GSFilesLogger.class.getName());
			support.putClass(GSFilesLogger.Formatter.class.getName());
			support.putClass(GSFilesLogger.LogRecord.class.getName());
			support.putClass(GSLogFile.class.getName());
			support.putClass(GSLogFileFactory.class.getName());
			support.putClass(JavaVm.class.getName());
			support.putClass(OS.class.getName());
			support.putClass(SourceFile.class.getName());

			// Register the service manager
			GSServiceManager.putClasses(support);
			
		 	// Register the Mac OS X specific services
			if (OS.isMacOSX())
			{
				try
				{
					// A failure here is only logged; on Mac the later lookup in putFileImplMac
					// then fails and throws an IOException for the first file.
					GSServiceManager.getServiceManager().putService(GSMacBinaryService.class.getName(), this, support);
				}
				catch (GSServiceException gssex)
				{
					support.logEvent(this, "err", gssex);
				}
			}
			
			// The file service is required because the attribute, timestamp, owner, group and move
			// helpers below all go through it.
			support.putRequiredService("fileService");
			
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
			buildFiles(support);
		}
		catch (IOException ioex)
		{
			support.logEvent(this, "err", ioex);
		}
		
		return;
	}

	/**
	 * Only creates the optional logger; it is null unless both a log file and a formatter class
	 * are set.
	 */
	public void install(ProductActionSupport support) throws ProductException
	{
		m_logger = createLogger();
		return;
	}

	public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException
	{
		m_logger = createLogger();
		return;
	}

	public void buildStarted(BuildEvent event)
	{
		return;
	}
	
	/**
	 * Removes itself as a listener and deletes the MacBinary temp files. They are kept until here
	 * because only their URLs were passed to putIndexedResource.
	 */
	public void buildFinished(BuildEvent event)
	{
		event.getSupport().removeBuildListener(this);

		// Delete the temp files
		for (Iterator i = m_tempFiles.iterator(); i.hasNext();)
			((File)i.next()).delete();

		m_tempFiles.clear();
		
		return;
	}

	public void writeStarting(BuildEvent event)
	{
		return;
	}
	
	public void writeFinished(BuildEvent event)
	{
		return;
	}
	
	/**
	 * Adds a quarter unit per item and 2.5 units per million bytes, with a minimum of 1. For 40
	 * items and 2,000,000 bytes: round(10.0) is 10 plus round(5.0) is 5, giving 15.
	 */
	protected int calculateTimeToInstall(int itemsToInstall, long bytesToInstall)
	{
		return Math.max(1, Math.round(itemsToInstall * 0.25f) + Math.round(bytesToInstall * 0.0000025f));
	}
	
	/**
	 * Registering as a build listener is what makes buildFinished run and clean up the temp files.
	 */
	private void buildFiles(ProductBuilderSupport support) throws IOException
	{
		// Add this action as a build listener to do action specific clean up
		support.addBuildListener(this);
		
		// The total and temp list are reset so that a repeated build does not add to the previous
		// run's figures.
		m_totalBytes = 0;
		m_tempFiles.clear();
		
		Iterator i = m_files.iterator();
		
		// The archive offset before and after the loop brackets the entries this action adds,
		// which is the range later used for the item count.
		m_archiveIndexRangeStart = support.getCurrentArchiveIndexOffset();
		
		// A canceled build stops the loop, but the end offset is still recorded for the files
		// already added.
		while (i.hasNext() && !support.isBuildCanceled())
			buildFile(support, (SourceFile)i.next());

		m_archiveIndexRangeEnd = support.getCurrentArchiveIndexOffset();

		return;
	}

	private void buildFile(ProductBuilderSupport support, SourceFile sf) throws IOException
	{
		// The file name passes through resolveString before the file is looked up, and a missing
		// file is logged as an error and skipped.
		File file = new File(resolveString(sf.getFileName()));
		
		if (file.exists())
		{
			if (file.isDirectory())
			{
				Iterator di = new DirectoryIterator(file, sf.isDirectoryTree());
				
				while (di.hasNext())
				{
					File f = (File)di.next();
					
					// Filtering uses the normalized relative path when the path mode is
					// FILTER_RELATIVE_PATH, otherwise just the file name.
					boolean useFullPath = (sf.getPathForFiltering() == SourceFile.FILTER_RELATIVE_PATH);
					// For a file at docs/a.txt under the source directory, relative-path filtering
					// matches against "docs/a.txt", while name filtering matches against "a.txt".
					String name = useFullPath ? FileUtils.normalizeFileName(f.getPath(), '/') : f.getName();

					String pattern;
					
					// An entry must match the include pattern to be kept; an invalid pattern drops
					// the entry with a warning instead of including it.
					if ((pattern = sf.getPattern()) != null && (pattern = pattern.trim()).length() > 0)
					{
						try
						{
							if (!matchFile(name, pattern, sf.isUsingGNUPattern()))
								continue;
						}
						catch (RegExprSyntaxException resex)
						{
							support.logEvent(this, "wrn", "The syntax of the inclusion regular expression is not valid: " + resex.getMessage());
							continue;
						}
					}

					// A matching exclude pattern drops the entry, and an invalid exclude pattern
					// also drops it, so a syntax error removes every entry of that SourceFile.
					if ((pattern = sf.getExcludePattern()) != null && (pattern = pattern.trim()).length() > 0)
					{
						try
						{
							if (matchFile(name, pattern, sf.isUsingGNUExcludePattern()))
								continue;
						}
						catch (RegExprSyntaxException resex)
						{
							support.logEvent(this, "wrn", "The syntax of the exclusion regular expression is not valid: " + resex.getMessage());
							continue;
						}
					}

					// Directories are archived as entries of their own, so empty directories are
					// kept in the archive.
					File af = new File(file, f.getPath());
					
					if (af.isDirectory())
						putDirectory(support, af, f, sf.getAttributes());
					else
						putFile(support, af, f, sf.getAttributes());
				}
			}
			else
			{
				// A single file is stored under its bare name, with no parent path.
				putFile(support, file, new File(file.getName()), sf.getAttributes());
			}
		}
		else
		{
			support.logEvent(this, "err", "File does not exist: " + file.getAbsolutePath() + ".");
		}

		return;
	}

	/**
	 * Null attributes are read from the file service and may still be null if that operation is
	 * not supported. Given attributes are cloned so that setting the directory flag does not
	 * change the SourceFile's shared object.
	 */
	private void putDirectory(ProductBuilderSupport support, File absoluteDirectory, File relativeDirectory, FileAttributes attributes) throws IOException
	{
		if (attributes == null)
			attributes = getFileAttributes(absoluteDirectory);
		else
			attributes = (FileAttributes)attributes.clone();

		// Force set the IsDirectory flag to true
		if (attributes != null)
			attributes.setAttributeState(FileAttributes.DIRECTORY, true);
		
		try
		{
			// Directories are stored with empty content and empty extra data; if the URL is
			// malformed the directory is silently left out.
			support.putIndexedResource(absoluteDirectory.toURL(), 2, FileUtils.normalizeFileName(relativeDirectory.getPath(), '/'), attributes, absoluteDirectory.lastModified(), new byte[0]);
		}
		catch (MalformedURLException muex)
		{
		}

		return;
	}
	
	private void putFile(ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes) throws IOException
	{
		if (OS.isMacOSX())
			putFileImplMac(support, absoluteFile, relativeFile, attributes);
		else
			putFileImpl(support, absoluteFile, relativeFile, attributes);
		
		return;
	}

	/**
	 * Picks one of three layouts for the first byte of the extra data: MacBinary-encoded into a
	 * temp copy, plain, or plain plus a nine-byte record holding the type and creator codes.
	 */
	private void putFileImplMac(ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes) throws IOException
	{
		if (attributes == null)
			attributes = getFileAttributes(absoluteFile);

		GSMacBinaryService mbService = null;
		
		try
		{
			mbService = (GSMacBinaryService)GSServiceManager.getServiceManager().getService(GSMacBinaryService.class.getName(), this, support);
		}
		catch (GSServiceException gssex)
		{
			support.logEvent(this, "err", "Failed to get the mac-binary service: " + gssex.getMessage());
			throw new IOException("Failed to get the mac-binary service: " + gssex.getMessage());
		}
		
		File file = null;
		byte[] extra = null;
		
		if (mbService.shouldEncodeFile(absoluteFile))
		{
			// The temp file is recorded at once so buildFinished deletes it even if encoding later
			// throws.
			file = File.createTempFile("mbenc", null);
			m_tempFiles.add(file);
			
			// Encode the source file into the temp file
			mbService.encodeFile(absoluteFile, file);

			// Set flag indicating that the file is mac binary encoded
			extra = new byte[1];
			extra[0] = EXTRA_FILEFLAG_MACBINARYENCODED;
		}
		else
		{
			int type = getFileType(absoluteFile);
			int creator = getFileCreator(absoluteFile);
			
			// A file with zero type and zero creator carries nothing to restore, so only the
			// normal flag is stored.
			if (type == 0 && creator == 0)
			{
				file = absoluteFile;
				
				// Set flag indicating that the file is normal
				extra = new byte[1];
				extra[0] = EXTRA_FILEFLAG_NORMAL;
			}
			else
			{
				file = absoluteFile;
				
				// Set flag indicating that the file has a type and creator
				extra = new byte[9];
				extra[0] = EXTRA_FILEFLAG_MACTYPEANDCREATOR;
				
				byte[] typeTemp = toByteArray(type);
				byte[] creatorTemp = toByteArray(creator);
				
				System.arraycopy(typeTemp, 0, extra, 1, 4);
				System.arraycopy(creatorTemp, 0, extra, 5, 4);
			}
		}
		
		try
		{
			support.putIndexedResource(file.toURL(), 2, FileUtils.normalizeFileName(relativeFile.getPath(), '/'), attributes, file.lastModified(), extra);
		}
		catch (MalformedURLException muex)
		{
		}

		// Counts the decoded length of the original file rather than the size of the archived
		// entry, so MacBinary-encoded files are counted by their decoded size.
		m_totalBytes += mbService.getDecodedLength(absoluteFile);
		
		return;
	}
	
	/**
	 * Stores the file with empty extra data and adds the entry size when putIndexedResource
	 * returns an entry; a malformed URL skips the file without changing the total.
	 */
	private void putFileImpl(ProductBuilderSupport support, File absoluteFile, File relativeFile, FileAttributes attributes) throws IOException
	{
		if (attributes == null)
			attributes = getFileAttributes(absoluteFile);

		ArchiveIndexEntry entry = null;
		
		try
		{
			entry = support.putIndexedResource(absoluteFile.toURL(), 2, FileUtils.normalizeFileName(relativeFile.getPath(), '/'), attributes, absoluteFile.lastModified(), new byte[0]);
		}
		catch (MalformedURLException muex)
		{
		}
		
		if (entry != null)
			m_totalBytes += entry.size;

		return;
	}
	
	/**
	 * Chooses the Mac path by the running OS, not by the extra data of the entry.
	 */
	protected File extractFile(File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState) throws ServiceException, IOException
	{
		if (OS.isMacOSX())
			return extractFileImplMac(target, support, accessor, index, operationState);
		return extractFileImpl(target, support, accessor, index, operationState);
	}
	
	/**
	 * The raw archived bytes are copied to the target first; decoding or type and creator
	 * restoration then work on that copy in place.
	 */
	private File extractFileImplMac(File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState) throws ServiceException, IOException
	{
		copy(getIndexedResource(index).openStream(), target, operationState);
		
		GSMacBinaryService mbService = null;
		
		try
		{
			mbService = (GSMacBinaryService)GSServiceManager.getServiceManager().getService(GSMacBinaryService.class.getName(), this, support);
		}
		catch (GSServiceException gssex)
		{
			logEvent(this, "err", "Failed to get mac-binary service: " + gssex.getMessage());
			throw new IOException("Failed to decode mac-binary encoded file: " + gssex.getMessage());
		}

		// Decode the file if it is mac-binary encoded and still needs decoding
		if (isMacBinaryFileExtra(accessor.getExtra(index)) && mbService.shouldDecodeFile(target))
		{
			// The encoded copy is moved aside so the decoder can write the decoded result to the
			// target name. If the rename fails, the target keeps its encoded content.
			File renamed = new File(target.getParentFile(), target.getName() + ".macbinary");
			if (target.renameTo(renamed))
			{
				mbService.decodeFile(renamed, target);
				renamed.delete();
			}
		}
		else
		{
			// Get the type and creator of the file from the extra data
			if (isMacTypeAndCreatorFileExtra(accessor.getExtra(index)))
			{
				// Reads the type from bytes 1 to 4 and the creator from bytes 5 to 8; the length
				// check in isMacTypeAndCreatorFileExtra ensures there are at least nine bytes.
				byte[] extra = accessor.getExtra(index);
				byte[] ba = new byte[4];
				
				System.arraycopy(extra, 1, ba, 0, 4);
				int type = toInt(ba);
				System.arraycopy(extra, 5, ba, 0, 4);
				int creator = toInt(ba);
				setFileType(target, type);
				setFileCreator(target, creator);
			}
		}
		
		return target;
	}
	
	/**
	 * If writing straight to the target fails, the resource is reopened, copied into a file of the
	 * same name in the system temp directory, and moved onto the target by the file service. A
	 * second failure propagates to the caller.
	 */
	private File extractFileImpl(File target, ProductActionSupport support, ArchiveIndexAccessor accessor, int index, MutableOperationState operationState) throws ServiceException, IOException
	{
		try
		{
			copy(getIndexedResource(index).openStream(), target, operationState);
		}
		catch (IOException ioex)
		{
			// Retry through a temporary file and move it to the target
			File tempFile = new File(getTempDirectory(), target.getName());
			copy(getIndexedResource(index).openStream(), tempFile, operationState);
			((FileService)getService("fileService")).moveFile(tempFile.getAbsolutePath(), target.getAbsolutePath(), true);
		}

		return target;
	}

	/**
	 * Reports progress after each chunk against the byte total from build, using the estimated
	 * install time as the weight. Cancellation stops the loop and leaves a partial target. Both
	 * streams are closed in all cases and errors from closing are ignored.
	 */
	private void copy(InputStream is, File target, MutableOperationState operationState) throws IOException
	{
		int timeToInstall = getEstimatedTimeToInstall();
		
		OutputStream os = null;
		
		try
		{
			byte[] buffer = new byte[16384];
			os = new BufferedOutputStream(new FileOutputStream(target), 65536);

			int read;
			
			while ((read = is.read(buffer)) > 0 && !operationState.isCanceled())
			{
				os.write(buffer, 0, read);
				operationState.updatePercentComplete(timeToInstall, read, m_totalBytes);
			}
			
			os.flush();
		}
		finally
		{
			if (os != null)
				try { os.close(); } catch (IOException ioex) { }

			if (is != null)
				try { is.close(); } catch (IOException ioex) { }
		}
	}

	/**
	 * Error code 305, the case the warning reports as not supported by the file service, is logged
	 * and gives null; any other service error is logged and rethrown as an IOException.
	 */
	protected FileAttributes getFileAttributes(File file) throws IOException
	{
		try
		{
			return ((FileService)getService("fileService")).getFileAttributes(file.getAbsolutePath());
		}
		catch (ServiceException sex)
		{
			if (sex.getErrorCode() == 305)
				logEvent(this, "wrn", "Failed to get the attributes of the specified file. The operation is not supported by the current file service implementation.");
			else
			{
				logEvent(this, "err", "Failed to get the file service: " + sex.getMessage());
				throw new IOException("Failed to get the attributes of the specified file: " + sex.getMessage());
			}
		}

		return null;
	}

	protected void setFileAttributes(File file, FileAttributes attributes) throws IOException
	{
		try
		{
			((FileService)getService("fileService")).setFileAttributes(file.getAbsolutePath(), attributes);
		}
		catch (ServiceException sex)
		{
			if (sex.getErrorCode() == 305)
			{
				logEvent(this, "wrn", "Failed to set the attributes of the specified file. The operation is not supported by the current file service implementation.");
			}
			else
			{
				logEvent(this, "err", "Failed to get the file service: " + sex.getMessage());
				throw new IOException("Failed to set the attributes of the specified file: " + sex.getMessage());
			}
		}

		return;
	}

	protected void setFileLastModified(File file, long lastModified) throws IOException
	{
		try
		{
			((FileService)getService("fileService")).setFileModified(file.getAbsolutePath(), lastModified);
		}
		catch (ServiceException sex)
		{
			if (sex.getErrorCode() == 305)
			{
				logEvent(this, "wrn", "Failed to set the last modified timestamp of the specified file. The operation is not supported by the current file service implementation.");
			}
			else
			{
				logEvent(this, "err", "Failed to get the file service: " + sex.getMessage());
				throw new IOException("Failed to set the last modified timestamp of the specified file: " + sex.getMessage());
			}
		}

		return;
	}

	/**
	 * Unlike the attribute and timestamp setters, owner and group failures are only logged and
	 * never thrown.
	 */
	protected void setFileOwner(File file, String owner) throws IOException
	{
		try
		{
			((FileService)getService("fileService")).setFileOwner(file.getAbsolutePath(), owner);
		}
		catch (ServiceException sex)
		{
			if (sex.getErrorCode() == 305)
			{
				logEvent(this, "wrn", "Failed to set the owner of the specified file. The operation is not supported by the current file service implementation.");
			}
			else
			{
				logEvent(this, "err", "Failed to get the file service: " + sex.getMessage());
			}
		}

		return;
	}

	protected void setFileGroup(File file, String group) throws IOException
	{
		try
		{
			((FileService)getService("fileService")).setFileOwnerGroup(file.getAbsolutePath(), group);
		}
		catch (ServiceException sex)
		{
			if (sex.getErrorCode() == 305)
			{
				logEvent(this, "wrn", "Failed to set the owner group of the specified file. The operation is not supported by the current file service implementation.");
			}
			else
			{
				logEvent(this, "err", "Failed to get the file service: " + sex.getMessage());
			}
		}

		return;
	}

	/**
	 * Uses FileManager on a Java VM compatible with 1.4 and MRJFileUtils otherwise; the setters
	 * and creator methods below use the same switch.
	 */
	protected int getFileType(File file) throws IOException
	{
		if (JavaVm.isCompatible("1.4"))
			return getFileType14(file);
		return getFileType13(file);
	}

	private int getFileType13(File file) throws IOException
	{
		return MRJFileUtils.getFileType(file).toInt();
	}
	
	private int getFileType14(File file) throws IOException
	{
		return FileManager.getFileType(file.getAbsolutePath());
	}

	protected void setFileType(File file, int type) throws IOException
	{
		if (JavaVm.isCompatible("1.4"))
			setFileType14(file, type);
		else
			setFileType13(file, type);
		return;
	}

	private void setFileType13(File file, int type) throws IOException
	{
		MRJFileUtils.setFileType(file, new MRJOSType(type));
		return;
	}
	
	private void setFileType14(File file, int type) throws IOException
	{
		FileManager.setFileType(file.getAbsolutePath(), type);
		return;
	}

	protected int getFileCreator(File file) throws IOException
	{
		if (JavaVm.isCompatible("1.4"))
			return getFileCreator14(file);
		return getFileCreator13(file);
	}

	private int getFileCreator13(File file) throws IOException
	{
		return MRJFileUtils.getFileCreator(file).toInt();
	}
	
	private int getFileCreator14(File file) throws IOException
	{
		return FileManager.getFileCreator(file.getAbsolutePath());
	}

	protected void setFileCreator(File file, int creator) throws IOException
	{
		if (JavaVm.isCompatible("1.4"))
			setFileCreator14(file, creator);
		else
			setFileCreator13(file, creator);
		return;
	}

	private void setFileCreator13(File file, int creator) throws IOException
	{
		MRJFileUtils.setFileCreator(file, new MRJOSType(creator));
		return;
	}
	
	private void setFileCreator14(File file, int creator) throws IOException
	{
		FileManager.setFileCreator(file.getAbsolutePath(), creator);
		return;
	}

	protected String getFilePathForCaption(File file)
	{
		if (OS.isMacOSX())
			return getFilePathForCaptionImplMac(file);
		return getFilePathForCaptionImpl(file);
	}
	
	/**
	 * Returns null when the Mac file utilities service could not be obtained.
	 */
	private String getFilePathForCaptionImplMac(File file)
	{
		return toHfsPath(file.getAbsolutePath());
	}
	
	private String getFilePathForCaptionImpl(File file)
	{
		return file.getAbsolutePath();
	}
	
	protected String getFilePathForMessage(File file)
	{
		if (OS.isMacOSX())
			return getFilePathForMessageImplMac(file);
		return getFilePathForMessageImpl(file);
	}
	
	private String getFilePathForMessageImplMac(File file)
	{
		// Normalizes the path before converting it, unlike the caption variant.
		return toHfsPath(FileUtils.normalizeFileName(file.getAbsolutePath()));
	}
	
	private String getFilePathForMessageImpl(File file)
	{
		return FileUtils.normalizeFileName(file.getAbsolutePath());
	}
	
	/**
	 * The service is looked up once and cached. A failed lookup is logged and leaves the field
	 * null, so the next call tries again.
	 */
	protected Object getMacFileUtilsService()
	{
		if (m_mfService == null)
		{
			try
			{
				m_mfService = GSServiceManager.getServiceManager().getRuntimeService(GSMacFileUtilsService.NAME, getServices());
			}
			catch (GSServiceException gssex)
			{
				logEvent(this, "err", gssex);
			}
		}

		return m_mfService;
	}

	private String toHfsPath(String path)
	{
		String hfsStylePath = null;
		
		GSMacFileUtilsService mfService = (GSMacFileUtilsService)getMacFileUtilsService();
		if (mfService != null)
			hfsStylePath = mfService.toHfsStylePath(path);

		return hfsStylePath;
	}
	
	/**
	 * Loads the formatter by class name through its no-argument constructor. Any failure,
	 * including a class of the wrong type, yields null and is printed only when the is.debug
	 * property is set.
	 */
	protected GSFilesLogger createLogger()
	{
		if (m_logFile != null && m_logFile.trim().length() > 0 && m_formatter != null && m_formatter.trim().length() > 0)
		{
			GSFilesLogger.Formatter formatter = null;

			try
			{
				formatter = (GSFilesLogger.Formatter)Class.forName(m_formatter).newInstance();
			}
			catch (ClassNotFoundException cnfex)
			{
				if (System.getProperty("is.debug") != null)
					System.out.println("The specified log file formatter class is not found.");
			}
			catch (ClassCastException ccex)
			{
				if (System.getProperty("is.debug") != null)
					System.out.println("The specified log file formatter class is not a valid.");
			}
			catch (Throwable th)
			{
				if (System.getProperty("is.debug") != null)
					th.printStackTrace();
			}

			if (formatter != null)
				return new GSFilesLogger(GSLogFileFactory.getLogFile(new File(resolveString(m_logFile))), formatter);
		}

		return null;
	}

	/**
	 * Does nothing when no logger was created.
	 */
	protected void logFileAction(File file, int status)
	{
		if (m_logger != null)
			m_logger.logFileAction(this, file, status);
		return;
	}

	/**
	 * Applies the attributes, and the owner and group when they are non-empty, only to the
	 * directories this call created, not to ones that already existed.
	 */
	protected File[] mkdirs(File directory, FileAttributes attributes, String owner, String group) throws IOException
	{
		File[] created = mkdirs(directory);
		
		if (created != null && created.length > 0)
		{
			for (int i = 0; i < created.length; i++)
			{
				setFileAttributes(created[i], attributes);
				
				if (owner != null && owner.length() > 0)
					setFileOwner(created[i], owner);

				if (group != null && group.length() > 0)
					setFileGroup(created[i], group);
			}
		}
		
		return created;
	}

	/**
	 * Splits the list on semicolons and trims each part; empty parts are ignored and the first
	 * match wins. For "*.txt; *.log" the name "a.log" fails the first pattern and matches the
	 * second. Wildcards are converted with toRegex unless the flag says the patterns are already
	 * expressions.
	 */
	private static boolean matchFile(String name, String patterns, boolean regex) throws RegExprSyntaxException
	{
		StringTokenizer st = new StringTokenizer(patterns, ";");
		
		while (st.hasMoreTokens())
		{
			String pattern = st.nextToken().trim();
			boolean match = false;

			if (pattern.length() > 0)
			{
				if (regex)
					match = matchFile(name, pattern);
				else
					match = matchFile(name, toRegex(pattern));		
				if (match)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The name gets a trailing newline before matching unless it already ends with one.
	 */
	private static boolean matchFile(String name, String pattern) throws RegExprSyntaxException
	{
		// Terminate the matched string with a newline
		String line = name;
		if (!line.endsWith("\n"))
			line = line + "\n";
		
		return Rex.matches(line, pattern);
	}

	private static String toRegex(String wildcard)
	{
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < wildcard.length(); i++)
		{
			char ch = wildcard.charAt(i);
			switch (ch)
			{
				// Multiple character match
				case '*':
					sb.append('.');
					sb.append('*');
					break;
				// Single character match
				case '?':
					sb.append('.');
					break;
				// A backslash is doubled so it is taken literally.
				case '\\':
					sb.append('\\');
					sb.append('\\');
					break;
				// Other characters are quoted so they match literally. For "a*.txt" the result is
				// "a".*".""t""x""t".
				default:
					sb.append('"');
					sb.append(ch);
					sb.append('"');
					break;
			}
		}
		
		return sb.toString();
	}

	/**
	 * Built from the java.io.tmpdir system property.
	 */
	protected static File getTempDirectory()
	{
		return new File(System.getProperty("java.io.tmpdir"));
	}
	
	/**
	 * Extra data is treated as MacBinary only when its first byte carries that flag; null or empty
	 * data never matches.
	 */
	protected static boolean isMacBinaryFileExtra(byte[] extra)
	{
		return (extra != null && extra.length > 0 && extra[0] == EXTRA_FILEFLAG_MACBINARYENCODED);
	}
	
	/**
	 * Requires at least nine bytes so that both four-byte codes can be read after the flag.
	 */
	private static boolean isMacTypeAndCreatorFileExtra(byte[] extra)
	{
		return (extra != null && extra.length > 8 && extra[0] == EXTRA_FILEFLAG_MACTYPEANDCREATOR);
	}
	
	/**
	 * Big-endian: 0x01020304 becomes {1, 2, 3, 4}.
	 */
	protected static final byte[] toByteArray(int i)
	{
		byte[] array = new byte[4];
 
		for (int j = 0; j < 4; j++)
			array[j] = (byte)((i >> ((3 - j) * 8)) & 0xFF);
 
		return array;
	}
 
	/**
	 * Inverse of toByteArray using the first four bytes; a null array or one shorter than four
	 * bytes gives 0. Masking each byte with 0xFF keeps negative bytes from spreading their sign
	 * bits.
	 */
	protected static final int toInt(byte[] array)
	{
		int i = 0;
		
		if (array != null && array.length >= 4)
			for (int j = 0; j < 4; j++)
				i |= ((array[j] & 0xFF) << ((3 - j) * 8));
 
		return i;
	}
	
	/**
	 * Collects each missing directory up to the first existing ancestor, then reverses the list so
	 * parents are created before children. For /a/b/c with only /a present it creates /a/b then
	 * /a/b/c and returns them in that order. An existing directory gives an empty array; on
	 * failure, directories already made are left in place.
	 */
	protected static File[] mkdirs(File directory) throws IOException
	{
		ArrayList created = new ArrayList();
		
		for (File dir = directory; dir != null && !dir.exists(); dir = dir.getParentFile())
			created.add(dir);
		
		Collections.reverse(created);
		
		for (Iterator di = created.iterator(); di.hasNext();)
		{
			File dir = (File)di.next();
				
			if (!dir.mkdir())
				throw new IOException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "Files.couldNotCreateDir", new String[] { dir.getAbsolutePath() }));
		}
		
		return (File[])created.toArray(new File[created.size()]);
	}

	/**
	 * Values for the first byte of an entry's extra data; the normal, MacBinary and
	 * type-and-creator flags are the ones written in putFileImplMac.
	 */
	protected static final byte EXTRA_FILEFLAG_INDEX = 0;
	protected static final byte EXTRA_FILEFLAG_NORMAL = 1;
	protected static final byte EXTRA_FILEFLAG_MACBINARYENCODED = 2;
	protected static final byte EXTRA_FILEFLAG_MACTYPEANDCREATOR = 4;

	/**
	 * The SourceFile entries to archive, in build order.
	 */
	protected ArrayList m_files;
	/**
	 * Archive offsets before and after this action's entries, -1 while unset.
	 */
	protected int m_archiveIndexRangeStart;
	protected int m_archiveIndexRangeEnd;
	/**
	 * Bytes archived by the last build, used for required space, time estimates and copy progress.
	 */
	protected long m_totalBytes;
	protected String m_installLocation;
	/**
	 * Cached Mac file utilities service, filled lazily by getMacFileUtilsService.
	 */
	protected Object m_mfService;
	/**
	 * MacBinary temp files made during build, deleted in buildFinished.
	 */
	protected ArrayList m_tempFiles;

	// Internal members for the log file
	protected String m_logFile;
	/**
	 * Fully qualified class name of the log formatter, instantiated by createLogger.
	 */
	protected String m_formatter;
	/**
	 * Null unless install or replace created a logger from a non-blank log file and formatter.
	 */
	protected GSFilesLogger m_logger;
}
