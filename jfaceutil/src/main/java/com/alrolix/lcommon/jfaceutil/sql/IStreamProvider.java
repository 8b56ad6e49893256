package com.alrolix.lcommon.jfaceutil.sql;

import java.io.PrintStream;

/**
 * This interface is used to represent an object that provides a stream to log
 * sql query output into when viewed through the ResultSetContentProvider.
 */
public interface IStreamProvider {

    /**
     * Retrieves the stream that sql resultset output will be logged into.
     * 
     * @return the stream to log text content to.
     */
    public PrintStream getStream();

    /**
     * Closes the stream.
     */
    public void closeStream();

    /**
     * Indicates if begin and end lines marking the start and end of sql output
     * should be included in the output stream.
     * 
     * @return indicates if begin and end lines are wanted.
     */
    public boolean includeSeparatorLine();

    /**
     * Indicates if the titles line (column headers) should be included in the
     * sql output stream.
     * 
     * @return indicates if title line is wanted.
     */
    public boolean includeTitleLine();

}
