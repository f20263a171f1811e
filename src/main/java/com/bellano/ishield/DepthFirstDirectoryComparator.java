/*
 * Sorts File objects by how many parents their absolute paths have, most first, then by
 * File.compareTo, so a sorted list puts children before their parents.
 */
package com.bellano.ishield;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories deepest first, so that children come before their parents when they are deleted.
 * Directories of the same depth are ordered by path.
 */
public class DepthFirstDirectoryComparator implements Comparator
{
	public int compare( Object obj1, Object obj2 )
	{
		File file1 = ( (File)obj1 ).getAbsoluteFile();
		File file2 = ( (File)obj2 ).getAbsoluteFile();
		int depth1 = getDepth( file1 );
		int depth2 = getDepth( file2 );

		// /a/b/c has depth 3 and /a has depth 1, so this returns 1 - 3 = -2 and /a/b/c sorts
		// first.
		if ( depth1 != depth2 )
			return depth2 - depth1;

		return file1.compareTo( file2 );
	}

	private static int getDepth( File file )
	{
		int depth = 0;

		for ( File parent = file.getParentFile(); parent != null; parent = parent.getParentFile() )
			depth++;

		return depth;
	}
}
