package com.ixvario.libraries.com.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * Utility class for EnyxCom SDK jobs.
 *
 */
public class EnyxComUtils
{

	private EnyxComUtils () {}
	
	/**
	 * Reads a value from entry and interprets it as an integer.
	 * This is an utility method to read ethernet characteristics from /proc.
	 * There may not be any free space before and after the entry key.
	 * 
	 * @param procRoot the location of the /proc/ filesystem.
	 * @param entry the entry name or key.
	 * @return the value found
	 * @throws NumberFormatException in case the integer format is not correct.
	 * @throws IOException in case of IO exceptions during the reading.
	 */
	public static int readIntValueFromProcEntry(final String procRoot, final String entry) throws NumberFormatException, IOException
	{return Integer.parseInt(readValueFromProcEntry(procRoot, entry));}

	/**
	 * Reads a value from entry.
	 * This is an utility method to read ethernet characteristics from /proc.
	 * The last character read (the trailing line end) is dropped.
	 * 
	 * @param procRoot the location of the /proc/ filesystem.
	 * @param entry the entry name or key.
	 * @return the value found.
	 * @throws IOException in case of IO exceptions during the reading.
	 */
	public static String readValueFromProcEntry(final String procRoot, final String entry) throws IOException
	{
		final char[] cbuf = new char[255];
		final FileInputStream entrystream = new FileInputStream(procRoot + entry);
		final InputStreamReader reader = new InputStreamReader (entrystream);

		// A single read of at most 255 characters; longer entries are truncated.
		final int rdbytes = reader.read(cbuf);
		// Closing the reader also closes the underlying stream; an exception from read skips this
		// line and leaves the stream open.
		reader.close();
		// Drops the last character read, assumed to be the line end; a read of 255 characters
		// would lose real data, and an empty entry (read returns -1) gives an empty value.
		return new String(cbuf, 0, Math.max(rdbytes - 1, 0));
	}

	
}
