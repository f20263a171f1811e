/*
 * Locates an installed JVM on Mac OS X for the installer's JVM service. findJVM optionally
 * registers search-file resources, fetches the search files for the keyword, and starts a
 * JVMFinder as an asynchronous operation, returning its key. The finder reads each search file and
 * matches its version prefix against the JavaVM framework's Versions folders, which
 * JVMVersionComparator orders newest first. It then appends the found home to that file and
 * associates the keyword with it.
 */
package com.bellano.ishield.platform.macosx;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMServiceImplementor;
import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The OS X JVM finder.
 */
public class OSXJVMServiceImpl extends PureJavaJVMServiceImpl implements JVMServiceImplementor {
	/**
	 * Search-file line prefixes: find reads JVM_EXE and JVM_VERSION lines, and addHome only ever
	 * writes JVM_HOME lines.
	 */
	private static final String JVM_EXE = "JVM_EXE:";
	private static final String JVM_HOME = "JVM_HOME:";
	private static final String JVM_VERSION = "JVM_VERSION:";
	
	private static final String JVM_HOME_DIRECTORY_NAME = "Home";
	private static final String JVM_SEARCH_PATH = "/System/Library/Frameworks/JavaVM.framework/Versions/";
	private static final String JVM_TOOL_PATH = "bin/java";

	/**
	 * Finds location of the JVM.
	 */
	public OperationKey findJVM(String keyword, String[] files) throws ServiceException {
		if (files != null) {
			setJVMSearchFileResources(keyword, files);
		}

		files = getJVMSearchFiles(keyword);
		JVMFinder op = new JVMFinder(keyword, files, this);
		startOperation(op);
		return op.getKey();
	}

	public String getPlatformId() {
		return "gsmacosxppk";
	}

	public String getPlatformLauncherResource() throws ServiceException {
		return OSXUtils.getPlatformLauncherResource();
	}

	public int getSystemCompatibility() {
		return OSXUtils.getSystemCompatibility();
	}
	
	public String getVerifyClassResource() throws ServiceException {
		return OSXUtils.getVerifyClassResource();
	}

	/**
	 * Locates the location of the JVM on the local file system.
	 */
	class JVMFinder extends AsynchronousOperation {
		private String m_jvmId;
		private String[] m_jvmFiles;
		
		private JVMFinder(String jvmId, String[] jvmFiles, AbstractServiceImplementor serviceImpl) {
			super("JVM finder for " + jvmId, serviceImpl);
			m_jvmId = jvmId;
			m_jvmFiles = jvmFiles;
		}

		/**
		 * Only the first search file that resolves to a home is recorded and associated; if none
		 * does, or the list is null, nothing is associated. Any exception, including an
		 * IOException from addHome, becomes an Error.
		 */
		public void execute() {
			if (m_jvmFiles != null) {
				try {
					String jvmHome;
					for (int i = 0; i < m_jvmFiles.length; i++) {
						jvmHome = find(m_jvmFiles[i]);
						if (jvmHome != null) {
							addHome(m_jvmFiles[i], jvmHome);
							associateJVM(m_jvmId, m_jvmFiles[i]);
							return;
						}
					}
				} catch (Exception ex) {
					throw new Error("Failed to find the specified jvm.");
				}
			}
		}
		
		private String find(String jvmFile) {
			File file = new File(jvmFile);
			if (file.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(jvmFile));
					// Tool path relative to Home. A JVM_EXE line overrides it only for the
					// JVM_VERSION lines that follow it, because lines are handled top to bottom.
					String jvmExe = JVM_TOOL_PATH;
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.startsWith(JVM_EXE)) {
							jvmExe = line.substring(JVM_EXE.length()).trim();
						} else if (line.startsWith(JVM_VERSION)) {
							String version = line.substring(JVM_VERSION.length()).trim();
							String[] versionDirs = new File(JVM_SEARCH_PATH).list();
							if (versionDirs != null) {
								List versionList = new ArrayList();
								for (int i = 0; i < versionDirs.length; i++) {
									versionList.add(versionDirs[i]);
								}
								// Descending order tries higher and longer versions first, so
								// prefix 1.4 picks 1.4.2 before 1.4 when both hold the tool.
								// Folder names whose leading part is not a number count as 0 and
								// come last.
								Collections.sort(versionList, new JVMVersionComparator(false));
								// The list has as many elements as versionDirs, so toArray refills
								// that same array in sorted order.
								versionDirs = (String[]) versionList.toArray(versionDirs);
								for (int i = 0; i < versionDirs.length; i++) {
									if (versionDirs[i].startsWith(version)) {
										File versionDir = new File(JVM_SEARCH_PATH, versionDirs[i]);
										File jvmHome = new File(versionDir, JVM_HOME_DIRECTORY_NAME);
										File jvmExeFile = new File(jvmHome, jvmExe);
										// If this Home lacks the tool, the loop moves on to the
										// next, lower matching version.
										if (jvmExeFile.exists()) {
											return jvmHome.getAbsolutePath();
										}
									}
								}
							}
						}
					}
				} catch (IOException ex) {
				} finally {
					if (reader != null) {
						try { reader.close(); } catch (IOException ex) {}
					}
				}
			}
			return null;
		}
		
		/**
		 * Appends a JVM_HOME line after the existing content rather than rewriting the file. A
		 * search file removed since find ran is skipped without error.
		 */
		private void addHome(String jvmFile, String jvmHome) throws IOException {
			File file = new File(jvmFile);
			if (file.exists()) {
				BufferedWriter writer = null;
				try {
					writer = new BufferedWriter(new FileWriter(jvmFile, true));
					writer.write(JVM_HOME + jvmHome);
					writer.newLine();
					writer.flush();
				} finally {
					if (writer != null) {
						try { writer.close(); } catch (IOException ex) {}
					}
				}
			}
		}
	}
	
	/**
	 * Compares Java version strings with the format x[.y][.z]
	 */
	class JVMVersionComparator implements Comparator {
		private boolean m_ascending;
		
		private JVMVersionComparator() {
			this(true);
		}
		
		private JVMVersionComparator(boolean ascending) {
			m_ascending = ascending;
		}

		/**
		 * Compares one dot-separated number at a time, and a non-numeric part counts as 0. For
		 * 1.4.2 against 1.5, 1 equals 1, then 4 is less than 5, giving -1. When all shared parts
		 * match, more parts means larger: 1.4 against 1.4.2 stops after 4 equals 4 with only the
		 * first exhausted, giving -1. Descending order negates each result.
		 */
		public int compare(Object o1, Object o2) {
			String v1 = (String) o1;
			String v2 = (String) o2;
			int pos1;
			int pos2;
			for (;;) {
				pos1 = v1.indexOf('.');
				pos2 = v2.indexOf('.');
				int n1, n2;
				try {
					n1 = Integer.parseInt(pos1 != -1 ? v1.substring(0, pos1) : v1);
				} catch (NumberFormatException ex) {
					n1 = 0;
				}
				try {
					n2 = Integer.parseInt(pos2 != -1 ? v2.substring(0, pos2) : v2);
				} catch (NumberFormatException ex) {
					n2 = 0;
				}
				if (n1 != n2) {
					int result = n1 < n2 ? -1 : +1;
					return m_ascending ? result : -result;
				}
				if ((pos1 == -1) || (pos2 == -1)) {
					break;
				}
				v1 = v1.substring(pos1 + 1);
				v2 = v2.substring(pos2 + 1);
			}
			int result = 0;
			if ((pos1 == -1) && (pos2 == -1)) {
				result = 0;
			} else if (pos1 == -1) {
				result = -1;
			} else if (pos2 == -1) {
				result = +1;
			}
			return m_ascending ? result : -result;
		}
	}
}
