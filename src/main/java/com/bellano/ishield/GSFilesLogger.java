package com.bellano.ishield;

import java.io.File;

/** The logger for hotfix files.*/
public class GSFilesLogger
{
	/** Status code: the corresponding file was skipped.*/
	public static final int SKIPPED = 1;
	/** Status code: an error occured while installing the file.*/
	public static final int FAILED = 2;
	/** Status code: the file was installed successfully.*/
	public static final int SUCCEEDED = 3;
	/** The possible values of the status code.*/
	private static final int[] STATUSCODES = new int[] { SKIPPED, FAILED, SUCCEEDED };
	
	/** The log file.*/
	private GSLogFile m_logFile;
	
	/** The formatter.*/
	private Formatter m_formatter;
	
	/**
	 * Constructor.
	 * @param logFile The log file.
	 * @param formatter The formatter.
	 */
	public GSFilesLogger(GSLogFile logFile, Formatter formatter)
	{
		// Both setters reject null, so a constructed logger always has a log file and a formatter.
		setLogFile(logFile);
		setFormatter(formatter);
	}
	
	/**
	 * Gets the log file.
	 * @return The log file.
	 */
	public GSLogFile getLogFile()
	{
		return m_logFile;
	}
	
	/**
	 * Sets the log file.
	 * @param logFile The log file.
	 */
	public void setLogFile(GSLogFile logFile)
	{
		if (logFile == null)
			throw new IllegalArgumentException("Invalid log file.");
		m_logFile = logFile;
	}
	
	/**
	 * Gets the formatter.
	 * @return The formatter.
	 */
	public Formatter getFormatter()
	{
		return m_formatter;
	}
	
	/**
	 * Sets the formatter.
	 * @param formatter The formatter.
	 */
	public void setFormatter(Formatter formatter)
	{
		if (formatter == null)
			throw new IllegalArgumentException("Invalid formatter.");
		m_formatter = formatter;
	}
	
	/**
	 * Logs the action of installing a file.
	 * @param source The bean which performs the action.
	 * @param file The file.
	 * @param status The status code of the action performed at the file.
	 */
	public void logFileAction(GSAbstractFiles source, File file, int status)
	{
		// A LogRecord is built first, and its constructor throws IllegalArgumentException for a
		// null source or file, or a status other than SKIPPED, FAILED or SUCCEEDED. In that case
		// nothing is logged. Otherwise the log receives exactly the text the formatter returns.
		m_logFile.log(m_formatter.format(new LogRecord(source, file, status)));
	}
    
    /**
     * Compares this object with another GSFilesLogger for equality.
     * @param obj The object with which to compare.
     * @return True if this object is the same as the object argument; otherwise, false.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof GSFilesLogger) {
            GSFilesLogger logger = (GSFilesLogger)obj;
            // Two loggers are equal when their log files and formatters are equal by those
            // objects' own equals.
            return m_logFile.equals(logger.m_logFile) && m_formatter.equals(logger.m_formatter);
        }
        return false;
    }
    
    /**
     * Gets the string representation of this GSFilesLogger.
     * @return The string representation of this GSFilesLogger.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("GSFilesLogger : [");
        sb.append(" log file = ");
        sb.append(m_logFile);
        sb.append(" formatter = ");
        sb.append(m_formatter);
        sb.append("]");
        return sb.toString();
    }

	/** The interface of a formatter which formats LogRecord objects to text strings. */
	public interface Formatter
	{
    	/**
    	 * Formats the specified LogRecord.
    	 * @param logRecord The LogRecord which to be formated.
    	 * @return The formatted string.
    	 */
    	public String format(LogRecord logRecord);
	}
	
	/** The container of hotfix action informations.*/
	public static class LogRecord
	{
		/** The bean which performs the action.*/
		private GSAbstractFiles m_source;
		
		/** The file.*/
		private File m_file;
		
		/** The status code of the action performed at the file.*/
		private int m_status;
		
		/**
		 * Constructor.
		 * @param source The bean which performs the action.
		 * @param file The file.
		 * @param status The status code of the action performed at the file.
		 */
		public LogRecord(GSAbstractFiles source, File file, int status)
		{
			// Each setter validates, so a LogRecord never holds a null source, a null file or an
			// unknown status.
			setSource(source);
			setFile(file);
			setStatus(status);
		}
		
		/**
		 * Gets the bean which performs the action.
		 * @return The bean which performs the action.
		 */
		public GSAbstractFiles getSource()
		{
			return m_source;
		}
		
		/**
		 * Sets the bean which performs the action.
		 * @param source The bean which performs the action.
		 */
		public void setSource(GSAbstractFiles source)
		{
			if (source == null)
				throw new IllegalArgumentException("Invalid source bean.");
			m_source = source;
		}
		
		/**
		 * Gets the file.
		 * @return The file.
		 */
		public File getFile()
		{
			return m_file;
		}
		
		/**
		 * Sets the file.
		 * @param file The file.
		 */
		public void setFile(File file)
		{
			if (file == null)
				throw new IllegalArgumentException("Invalid file.");
			m_file = file;
		}
		
		/**
		 * Gets the status code of the action performed at the file.
		 * @return The status code of the action performed at the file.
		 */
		public int getStatus()
		{
			return m_status;
		}
		
		/**
		 * Sets the status code of the action performed at the file.
		 * @param status The status code of the action performed at the file.
		 */
		public void setStatus(int status)
		{
			boolean valid = false;
			// Linear scan over the allowed codes; for example 0 or 4 is rejected. A new status
			// constant must also be added to STATUSCODES, or records using it throw.
			for (int i = 0 ; i < STATUSCODES.length ; i++) {
				if (STATUSCODES[i] == status) {
					valid = true;
					break;
				}
			}
			if (!valid)
				throw new IllegalArgumentException("Invalid status.");
			m_status = status;
		}
		
		/**
    	 * Compares this object with another LogRecord for equality.
    	 * @param obj The object with which to compare.
    	 * @return True if this object is the same as the object argument; otherwise, false.
    	 */
		public boolean equals(Object obj)
		{
			if (obj instanceof LogRecord) {
				LogRecord logRecord = (LogRecord) obj;
				// The source bean is compared by identity and the file by value. Two records from
				// the same bean with new File("a.txt") and the same status are equal.
				return m_source == logRecord.m_source && m_file.equals(logRecord.m_file) && m_status == logRecord.m_status;
			}
			return false;
		}
		
		/**
		 * Gets the string representation of this LogRecord.
		 * @return The string representation of this LogRecord.
		 */
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("LogRecord : [");
			sb.append(" source = ");
			sb.append(m_source);
			sb.append(" file = ");
			sb.append(m_file);
			sb.append(" status = ");
			// Status is printed as its number (1, 2 or 3), not as its constant name.
			sb.append(m_status);
			sb.append("]");
			return sb.toString();
		}
	}
}
