/*
 * A value whose final fields are set once by a package-private constructor, so code in other
 * packages can only read a volume's name, total bytes and free bytes.
 */
package com.bellano.macutils;

/**
 * Name, total and free bytes of a volume, made by the native side of MacUtils.
 */
public class VolumeInfo
{
	private final String m_volumeName;
	private final long m_totalBytes;
	private final long m_freeBytes;

	VolumeInfo ( String volumeName, long totalBytes, long freeBytes )
	{
		m_volumeName = volumeName;
		m_totalBytes = totalBytes;
		m_freeBytes = freeBytes;
	}

	public String getVolumeName ()
	{
		return m_volumeName;
	}

	public long getTotalBytes ()
	{
		return m_totalBytes;
	}

	public long getFreeBytes ()
	{
		return m_freeBytes;
	}
}
