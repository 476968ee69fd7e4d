/*
 * Wraps a file with its modification time, read once at construction, so arrays of Pair sort by
 * that time.
 */
package com.calretro.ashariwahyua;

import java.io.File;

@SuppressWarnings("ALL")
@Deprecated
class Pair implements Comparable
{
	public long t;
	public File f;

	public Pair(File file)
	{
		f = file;
		t = file.lastModified();
	}

	// newest first
	public int compareTo(Object o)
	{
		long u = ((Pair)o).t;
		return u < t ? -1 : u == t ? 0 : 1;
	}
}
