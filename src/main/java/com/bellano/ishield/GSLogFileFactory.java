package com.bellano.ishield;

import java.io.File;
import java.util.HashMap;

/**
 * A simple singleton factory to retrieve log files identified by their file.
 * 
 * @remarks The same log file instance is returned for the same file.
 */

public class GSLogFileFactory
{
    /**
     * The instance of the singleton.
     */
    private static GSLogFileFactory theLogFileFactory;

    /**
     * The log files.
     */
    private HashMap m_logFiles;

    private GSLogFileFactory()
    {
        m_logFiles = new HashMap();
    }

    /**
     * Gets the log file for the specified file.
     * 
     * @param   file    The log file which identifies and describes the log.
     * 
     * @return  The log.
     */
    private synchronized GSLogFile getLogFileImpl( File file )
    {
        if( file == null )
            throw new IllegalArgumentException( "Invalid log file." );

        // A given file always maps to one GSLogFile, so that its synchronized log calls serialize
        // writes to that file.
        if( m_logFiles.containsKey( file ) )
            return (GSLogFile)m_logFiles.get( file );

        GSLogFile   logFile = new GSLogFile( file );
        m_logFiles.put( file, logFile );

        return logFile;
    }

    /**
     * Gets the log file for the specified file.
     * 
     * @param   file    The log file which identifies and describes the log.
     *
     * @return  The log.
     */
    public static synchronized GSLogFile getLogFile( File file )
    {
        // The singleton is created lazily under the class lock; this method and getLogFileImpl are
        // both synchronized.
        if( theLogFileFactory == null )
            theLogFileFactory = new GSLogFileFactory();

        return theLogFileFactory.getLogFileImpl( file );
    }

}
