package com.alrolix.lcommon.jfaceutil.sql;

import java.io.PrintStream;

/**
 * Stream provider implementation which provides the
 * standard System.out for use.
 */
public class SystemOutStreamProvider 
	implements 
		IStreamProvider
{
	/* (non-Javadoc)
	 * @see com.alrolix.lcommon.jfaceutil.sql.IStreamProvider#getStream()
	 */
	public PrintStream 
	getStream() 
	{
		// Returns the shared process-wide System.out, so output interleaves with anything else
		// printing to standard output.
		return System.out;
	}

	/* (non-Javadoc)
	 * @see com.alrolix.lcommon.jfaceutil.sql.IStreamProvider#includeTitleLine()
	 */
	public boolean
	includeTitleLine()
	{
		// Console output gets no title line but does get separator lines.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.alrolix.lcommon.jfaceutil.sql.IStreamProvider#includeSeparatorLine()
	 */
	public boolean
	includeSeparatorLine()
	{
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.alrolix.lcommon.jfaceutil.sql.IStreamProvider#closeStream()
	 */
	public void
	closeStream()
	{
		// Deliberately does nothing, since closing System.out would silence all later console
		// output.
		return;
	}
}
