package com.bellano.ishield;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * A simple thread-safe log file for storing messages.
 *
 * @remarks The log file is created when the first message written to it or
 *          if there is no message written to it, then never created on the
 *          storage.
 */

public class GSLogFile
{
    /**
     * The log file; it is the only part that participates in the comparison.
     */
    private File        m_file;

    /**
     * This becomes true after the first successful write, after which the parent-directory check
     * is skipped.
     */
    private boolean     m_created;

    /**
     * Non-public constructor.
     * 
     * @param   file    The log file.
     * 
     * @remarks Creates and writes initially a log file - if there is any message - then
     *          writes out (update) everytime it is requested.
     */
    GSLogFile( File file )
    {
        if( file == null )
            throw new IllegalArgumentException( "Invalid file." );

        m_file = file;
    }
    
    /**
     * Gets the log file.
     * 
     * @return  The log file.
     */
    public File getFile()
    {
        return m_file;
    }
    
    /**
     * Logs a message.
     * 
     * @param   message The message.
     */
    public synchronized void log( String message )
    {
        if( message == null )
            return;

        // Parent directories are created only until the first successful write; if that fails, the
        // message is dropped.
        if( !m_created )
        {
            if( !m_file.exists() )
            {
                File    parent = m_file.getParentFile();
                
                if( parent != null && !parent.exists() )
                {
                    if( !parent.mkdirs() )
                        return; /* can't create directory, all log messages discarded */
                }
            }
        }

        PrintWriter logger = null;

        try
        {
            // The file is opened in append mode and closed after every message. Each open with
            // UTF-16 writes a byte-order mark, so the file will contain several of them.
            logger = new PrintWriter( new OutputStreamWriter( new FileOutputStream( m_file.getAbsolutePath(), true ), "UTF-16" ) );
            logger.println( message );
            logger.flush();

            m_created = true;
        }
        catch( IOException ioex )
        {
            return; /* can't create log file (or can't send message to it) */
        }
        finally
        {
            if( logger != null )
                logger.close();
        }
    }

    /**
     * Equality uses the file only; hashCode is not overridden.
     */
    public boolean equals( Object obj )
    {
        if( obj instanceof GSLogFile )
            return m_file.equals( ((GSLogFile)obj).m_file );
        else
            return false;
    }

    public String toString()
    {
        StringBuffer    sb = new StringBuffer();

        sb.append( "GSLogFile : [" );
        sb.append( " file = " );
        sb.append( m_file );
        sb.append( "]" );

        return sb.toString();
    }

}
