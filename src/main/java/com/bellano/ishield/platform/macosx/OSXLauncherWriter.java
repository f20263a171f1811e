/*
 * Builds a Mac OS X application bundle directory at getFileName(). write() removes any old bundle,
 * unpacks the launcher stub zip into it, may copy the application archive into
 * Contents/Resources/Java, renames the stub executable to the bundle name and fills the
 * placeholders in Info.plist. m_archive, set through setApplicationArchive, decides whether the
 * archive is embedded and what goes into the class path placeholder. On Mac OS X, attributes and
 * the executable flag are then set through a file service loaded by class name, and any failure
 * there is ignored.
 */
package com.bellano.ishield.platform.macosx;

import com.bellano.ishield.DirectoryIterator;
import com.bellano.util.OS;
import com.installshield.util.FileAttributes;
import com.installshield.util.jvm.ApplicationArchive;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OSXLauncherWriter extends LauncherWriter {

	private static final String APPLICATION_NAME_PLACEHOLDER = "{application-name}";

	private static final String EXECUTABLE_NAME_PLACEHOLDER = "{executable-name}";

	private static final String CLASSPATH_PLACEHOLDER = "{classpath}";

	/**
	 * Non-null before write() means the archive is embedded; write() may also assign it from the
	 * last launch script class path entry, so it can be non-null after a write even when it was
	 * never set.
	 */
	private ApplicationArchive m_archive;

	/**
	 *	Returns the absolute path of the launcher bundle's executable.
	 *
	 * 	@return the absolute path of the launcher bundle's executable
	 */
	public String getExecutableFileName() {
		// The executable is named after the bundle without ".app", e.g. "/Apps/Foo.app" gives
		// "/Apps/Foo.app/Contents/MacOS/Foo"; write() renames JavaApplicationStub to this same
		// name.
		String applicationName = new File(getFileName()).getName();
		if(applicationName.endsWith(".app"))
			applicationName = applicationName.substring(0, applicationName.length() - 4);
		return new File(new File(new File(getFileName(), "Contents"), "MacOS"), applicationName).getAbsolutePath();
	}

	/**
	 *	Sets the <code>ApplicationArchive</code> to the specified value. Use it only if the application's main archive should
	 * 	be embedded into the launcher bundle.
	 *
	 * 	@param archive the <code>ApplicationArchive</code> that should be set
	 */
	public void setApplicationArchive(ApplicationArchive archive) {
		super.setApplicationArchive(archive);
		m_archive = archive;
	}

	/**
	 *	Writes the application launcher bundle.
	 *
	 * 	@throws IOException if the launcher bundle couldn't be written
	 */
	public void write() throws IOException {
		File launcher = new File(getFileName());
		// Any existing launcher is removed first, with all its contents.
		if(launcher.exists())
			delete(launcher);
		// If delete() left anything behind, the directory still exists, mkdirs() returns false and
		// this exception is raised.
		if(!launcher.mkdirs())
			throw new IOException("Failed to create launcher bundle.");
		{
			ZipInputStream zipis = null;
			try {
				// Entry names are resolved against the bundle directory, so the stub zip must hold
				// its Contents tree at its root.
				zipis = new ZipInputStream(new BufferedInputStream(getLauncherStub().openStream(), 64 * 1024));
				ZipEntry entry;
				while((entry = zipis.getNextEntry()) != null) {
					// The helper reads only the current entry's bytes; closeEntry() then moves to
					// the next entry.
					write(zipis, entry);
					zipis.closeEntry();
				}
			} finally {
				if(zipis != null) {
					try {
						zipis.close();
					} catch(IOException ioex) {
					}
				}
			}
		}
		// Captured before m_archive may be filled from the class path below, so a derived archive
		// is referenced with "./" rather than copied into the bundle.
		boolean embedArchive = m_archive != null;
		if(embedArchive) {
			File bundleJavaResourceFolder = new File(new File(new File(launcher, "Contents"), "Resources"), "Java");
			if(!bundleJavaResourceFolder.exists() && !bundleJavaResourceFolder.mkdirs())
				throw new IOException("Failed to create 'Contents/Resources/Java' folder within the launcher bundle.");
			File applicationArchiveFile = new File(m_archive.getFileName());
			// The copy keeps the archive's file name; copy() reports failure as false, turned into
			// an IOException here.
			if(!copy(applicationArchiveFile, new File(bundleJavaResourceFolder, applicationArchiveFile.getName())))
				throw new IOException("Failed to copy the application archive file to the java resource folder of the launcher bundle.");
		}
		String applicationName = new File(getFileName()).getName();
		if(applicationName.endsWith(".app"))
			applicationName = applicationName.substring(0, applicationName.length() - 4);
		if(m_archive == null) {
			String[] cp = getLaunchScript().getClassPath();
			if((cp != null) && (cp.length > 0)) {
				// The last class path entry is taken as the archive and its double quotes are
				// dropped, e.g. "\"lib/un.jar\"" becomes lib/un.jar.
				String uninstallerArchive = cp[cp.length - 1];
				if(uninstallerArchive.indexOf('\"') != -1) {
					StringBuffer sb = new StringBuffer();
					for(int i = 0; i < uninstallerArchive.length(); i++)
						if(uninstallerArchive.charAt(i) != '\"')
							sb.append(uninstallerArchive.charAt(i));
					uninstallerArchive = sb.toString();
				}
				m_archive = new ApplicationArchive();
				m_archive.setFileName(uninstallerArchive);
			}
		}
		File bundleContentsDirectory = new File(launcher, "Contents");
		if(!bundleContentsDirectory.exists())
			throw new IOException("The 'Contents' directory isn't found within the written java launcher application bundle. Check the launcher bundle resource within the 'reslib/gsmacosxppk' directory.");
		File bundleExecutableFile = new File(new File(bundleContentsDirectory, "MacOS"), "JavaApplicationStub");
		if(bundleExecutableFile.exists()) {
			// The stub ships its executable as JavaApplicationStub; renaming it keeps it in step
			// with getExecutableFileName().
			if(!bundleExecutableFile.renameTo(new File(bundleExecutableFile.getParentFile(), applicationName)))
				throw new IOException("Failed to rename the executable file of the written java launcher application bundle.");
		} else
			throw new IOException("The executable java launcher file isn't found within the written java launcher application bundle. Check the launcher bundle resource within the 'reslib/gsmacosxppk' directory.");
		File oldBundleInfoFile = new File(bundleContentsDirectory, "Info.plist");
		File newBundleInfoFile = new File(bundleContentsDirectory, "Info.plist.modified");
		// Info.plist is rewritten line by line into Info.plist.modified; lines without '{' are
		// copied as is, and a line gets at most one replacement, checked in the order application
		// name, executable name, class path.
		if(oldBundleInfoFile.exists()) {
			BufferedReader reader = null;
			PrintWriter writer = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(oldBundleInfoFile), "UTF-8"), 16 * 1024);
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newBundleInfoFile), "UTF-8"), 16 * 1024));
				String line;
				while((line = reader.readLine()) != null)
					if(line.indexOf('{') != -1) {
						int index;
						if((index = line.indexOf(APPLICATION_NAME_PLACEHOLDER)) != -1) {
							writer.print(line.substring(0, index));
							writer.print(applicationName);
							writer.print(line.substring(index + APPLICATION_NAME_PLACEHOLDER.length()));
							writer.println();
						} else if((index = line.indexOf(EXECUTABLE_NAME_PLACEHOLDER)) != -1) {
							writer.print(line.substring(0, index));
							writer.print(applicationName);
							writer.print(line.substring(index + EXECUTABLE_NAME_PLACEHOLDER.length()));
							writer.println();
						} else if((index = line.indexOf(CLASSPATH_PLACEHOLDER)) != -1) {
							writer.print(line.substring(0, index));
							// Embedded archives resolve under "$JAVAROOT/", others under "./";
							// with no archive only the prefix is written.
							writer.print((embedArchive ? "$JAVAROOT/" : "./") + (m_archive != null ? m_archive.getName() : ""));
							writer.print(line.substring(index + CLASSPATH_PLACEHOLDER.length()));
							writer.println();
						} else
							writer.println(line);
					} else
						writer.println(line);
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch(IOException ioex) {
					}
				}
				if(writer != null)
					writer.close();
			}
			// The original is deleted first so the renamed file can take its place.
			if(!oldBundleInfoFile.delete())
				throw new IOException("Failed to replace the placeholders in the 'Info.plist' file of the written java launcher application bundle.");
			if(!newBundleInfoFile.renameTo(oldBundleInfoFile))
				throw new IOException("Failed to replace the placeholders in the 'Info.plist' file of the written java launcher application bundle.");
		} else
			throw new IOException("The 'Info.plist' isn't found within the written java launcher application bundle. Check the launcher bundle resource within the 'reslib/gsmacosxppk' directory.");
		// A ServiceException from either attribute step is swallowed, so write() still succeeds
		// when permissions couldn't be changed.
		try {
			setBundleFileAttributes(launcher);
		} catch(ServiceException sex) {
		}
		try {
			setBundleExecutable(new File(new File(bundleContentsDirectory, "MacOS"), applicationName));
		} catch(ServiceException sex) {
		}
	}

	/**
	 * Directory entries create their folders; file entries need their parent folder to exist
	 * already, e.g. from an earlier directory entry.
	 */
	private void write(ZipInputStream zipis, ZipEntry entry) throws IOException {
		File parent = new File(getFileName());
		if(entry.isDirectory())
			new File(parent, entry.getName()).mkdirs();
		else {
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(new File(parent, entry.getName())), 64 * 1024);
				int read;
				byte[] buffer = new byte[16 * 1024];
				long length = entry.getSize() < 0 ? Long.MAX_VALUE : entry.getSize();
				// Copies at most entry.getSize() bytes. When the zip does not record a size,
				// getSize() returns -1 and the entry is copied to its end.
				while((length > 0) && ((read = zipis.read(buffer, 0, (buffer.length > length ? (int)length : buffer.length))) > 0)) {
					os.write(buffer, 0, read);
					length -= read;
				}
			} finally {
				if(os != null) {
					try {
						os.close();
					} catch(IOException ioex) {
					}
				}
			}
		}
	}

	/**
	 * Only acts on Mac OS X; if the service class can't be loaded, the stack trace is printed and
	 * the file is left unchanged.
	 */
	private void setBundleExecutable(File bundleExecutable) throws ServiceException {
		if(OS.isMacOSX()) {
			FileServiceImplementor fileService = null;
			try { // Lazy initialization avoids NoClassDefFoundError.
				fileService = (FileServiceImplementor)Class.forName("com.installshield.wizard.platform.macosx.service.file.MacOSXFileServiceImpl").newInstance();
			} catch(Throwable th) {
				th.printStackTrace();
			}
			if(fileService != null)
				fileService.setFileExecutable(bundleExecutable.getAbsolutePath());
		}
	}

	private void setBundleFileAttributes(File bundle) throws ServiceException {
		if(OS.isMacOSX()) {
			FileServiceImplementor fileService = null;
			try { // Lazy initialization avoids NoClassDefFoundError.
				fileService = (FileServiceImplementor)Class.forName("com.installshield.wizard.platform.macosx.service.file.MacOSXFileServiceImpl").newInstance();
			} catch(Throwable th) {
				th.printStackTrace();
			}
			if(fileService != null) {
				setBundleFileAttributes(fileService, bundle);
				// Values from the iterator are joined to the bundle path, so they are treated as
				// paths relative to the bundle.
				DirectoryIterator di = new DirectoryIterator(bundle);
				while(di.hasNext())
					setBundleFileAttributes(fileService, new File(bundle, ((File)di.next()).getPath()));
			}
		}
	}

	private void setBundleFileAttributes(FileServiceImplementor fileService, File file) throws ServiceException {
		FileAttributes attributes = fileService.getFileAttributes(file.getAbsolutePath());
		// Existing bits are kept; the steps below only add bits and never clear any.
		int bitmask = attributes.getAttributes();
		// Permission bits of FileAttributes; directories get additional bits.
		bitmask |= 1;
		bitmask |= 2;
		bitmask |= 8;
		bitmask |= 0x10;
		bitmask |= 0x40;
		if(file.isDirectory()) {
			bitmask |= 4;
			bitmask |= 0x20;
			bitmask |= 0x100;
		}
		attributes.setAttributes(bitmask);
		fileService.setFileAttributes(file.getAbsolutePath(), attributes);
	}

	/**
	 * Recurses into directories but not through symbolic links, so a link is removed without
	 * touching its target's contents; failed deletions are ignored.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if(files != null && !Files.isSymbolicLink(file.toPath()))
			for(int i = 0; i < files.length; i++)
				delete(files[i]);
		file.delete();
	}

	/**
	 * Returns false instead of throwing on any IOException while opening, reading or writing.
	 */
	private static boolean copy(File source, File target) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(source), 32 * 1024);
			os = new BufferedOutputStream(new FileOutputStream(target), 32 * 1024);
			int read;
			byte[] buffer = new byte[8 * 1024];
			while((read = is.read(buffer)) > 0)
				os.write(buffer, 0, read);
			os.flush();
		} catch(IOException ioex) {
			return false;
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException ioex) {
				}
			}
			if(os != null) {
				try {
					os.close();
				} catch(IOException ioex) {
				}
			}
		}
		return true;
	}

}
