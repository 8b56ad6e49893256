package com.alrolix.lcommon.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A collection of utility methods and constants for working with Strings.
 */
public class StringUtil
{
	public static final String SINGLE_QUOTE = "'";
	public static final String DOUBLE_QUOTE = "\"";
	public static final String NEW_LINE = "\n";
	public static final String RETURN_CHAR = "\r";
	public static final String LINE_END = RETURN_CHAR + NEW_LINE;
	public static final String EMPTY = "";
	/**
	 * A list of characters that are counted as white space.
	 */
	public static final String WHITE_SPACE_LIST = "\t\n\r \u00A0";
	public static final String NON_BREAKING_SPACE = "\u00A0";
	public static final String NUMERIC_CHARS = "0123456789";
	public static final String SPACE = " ";
	public static final String DOT = ".";

	/**
	 * Returns <code>true</code> if the given char is a number from 0 - 9.
	 * 
	 * @param c
	 *            the char to check
	 * @return <code>true</code> if the given char is a number from 0 - 9.
	 */
	public static boolean isNumeric(char c)
	{
		// Only ASCII digits count; other Unicode digits return false.
		return NUMERIC_CHARS.contains(String.valueOf(c));
	}

	/**
	 * A convenience method to trim all leading characters that are comprised of
	 * white space. The characters that are counted as whitespace are contained
	 * in the WHITE_SPACE_LIST.
	 * 
	 * @see #WHITE_SPACE_LIST
	 * 
	 * @param trimString
	 *            The string to trim leading whitespace from.
	 * @return the modified string or the original if nothing to change.
	 */
	public static String trimLeadingWhiteSpace(String trimString)
	{
		String trimmedString = trimString;
		if ((trimString != null) && (trimString.length() != 0))
		{
			String whiteSpace = WHITE_SPACE_LIST;
			int firstChar = 0;
			for (int index = 0; index < trimString.length(); index++)
			{
				char curChar = trimString.charAt(index);
	    		if (whiteSpace.indexOf(curChar) != -1)
	    		{
	    			// firstChar ends one past the last leading whitespace, e.g. "  ab" gives 2 and
	    			// returns "ab".
	    			firstChar = index + 1;
	    		}
	    		else
	    		{
	    			break;
	    		}
			}
			trimmedString = trimString.substring(firstChar);
		}
		return trimmedString;
	}

	/**
	 * A convenience method to trim all trailing characters that are comprised of
	 * white space. The characters that are counted as whitespace are contained
	 * in the WHITE_SPACE_LIST.
	 * 
	 * @see #WHITE_SPACE_LIST
	 * 
	 * @param trimString
	 *            The string to trim trailing whitespace from.
	 * @return the modified string or the original if nothing to change.
	 */
	public static String trimTrailingWhiteSpace(String trimString)
	{
		String trimmedString = trimString;
		if ((trimString != null) && (trimString.length() != 0))
		{
			String whiteSpace = WHITE_SPACE_LIST;
			int lastChar = trimString.length() - 1;
			for (int index = trimString.length()-1; index >= 0; index--)
			{
				char curChar = trimString.charAt(index);
	    		if (whiteSpace.indexOf(curChar) != -1)
	    		{
	    			// For an all-whitespace string lastChar reaches -1 and substring(0, 0) returns
	    			// "".
	    			lastChar = index - 1;
	    		}
	    		else
	    		{
	    			break;
	    		}
			}
			trimmedString = trimString.substring(0, lastChar + 1);
		}
		return trimmedString;
	}

	/**
	 * Write a string property to the given data out stream for later reading using readString. 
	 * 
	 * @param dataOutStream The stream to write into.
	 * @param string The string to write out.
	 * @throws IOException If there is a problem writing to the stream.
	 * @see  #readString
	 */
	public static void writeString(DataOutputStream dataOutStream, String string) throws IOException
	{
		if (string == null)
		{
			// A length of -1 marks null so readString can tell null apart from an empty string.
			dataOutStream.writeInt(-1);
		}
		else
		{
			// Uses the platform default charset, so the reader must run with the same charset.
			byte buffer[] = string.getBytes();
			dataOutStream.writeInt(buffer.length);
			dataOutStream.write(buffer);
		}
	}

	/**
	 * Read a string property written out ala writeString from the given data in stream. 
	 * 
	 * @param dataInStream The stream to read from.
	 * @return the string read from the stream.
	 * @throws IOException If there is a problem reading from the stream.
	 */
	public static String readString(DataInputStream dataInStream) throws IOException
	{
		String aString = null;
		int size = dataInStream.readInt();
		// Any negative length is read as null, matching the -1 that writeString writes.
		if (size < 0)
		{
			aString = null;
		}
		else
		{
			byte string[] = new byte[size]; 
			// Reads until all size bytes are in, however few a single read returns.
			dataInStream.readFully(string);
			aString = new String(string);
		}
		
		return aString;
	}
	
	/**
	 * Private constructor ensures that this class is <I>never</I> instantiated.
	 */
	private StringUtil()
	{
	}
}
