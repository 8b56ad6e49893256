package com.alrolix.lcommon.derbyutil;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * This class provides several static methods that help build SQL
 * literal strings.
 */
public class SQLHelper
{
    /** Defined to make absolutely sure that an empty string does not get placed in a database. */
    public static final String NULL_SQL_STRING = "null";
    
    /**
     * Creates a quoted SQL timestamp string representation using the passed in 
     * calendar date.
     * @param time The specific time and date to use to build the sql time string.
     * @return The formatted time string.
     */
    static public String createSQLTimeStampString(final Calendar time)
    {
        // return the date and time
        String timeStamp = MessageFormat.format("''{0,number,0000}-{1,number,00}-{2,number,00} {3,number,00}:{4,number,00}:{5,number,00}.{6,number,000}''",
                                                time.get(Calendar.YEAR), (time.get(Calendar.MONTH) +1), time.get(Calendar.DAY_OF_MONTH),
                                                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), 
                                                time.get(Calendar.MILLISECOND));
        
        // Year is padded to 4 digits and milliseconds to 3. For example, 5 March 2024 at
        // 9:07:03.045 gives '2024-03-05 09:07:03.045', including the surrounding single quotes.
        return timeStamp;
    }
    
    /**
     * Utility method used to build sql from a calendar instance without requiring
     * constant use of java.util.Calender calls.  This version returns just
     * the date setting of sql compatible calendar string (ie yyyy-mm-dd HH:MM:SS.S
     * is yyyy-mm-dd).
     * @param time The specific time and date to use to build the sql time string.
     * @return The formatted date string.
     */
    static public String createSQLDateString(final Calendar time)
    {
        // Calendar months are 0-based, so 1 is added to get January as 1.
        return createSQLDateString(time.get(Calendar.YEAR), 
                                   (time.get(Calendar.MONTH) + 1),
                                   time.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Utility method used to build a date string using true month values.  When
     * working with Calendar static objects, use the version with the Calendar
     * semantics.
     * @param year A 4 digit number representing the year.
     * @param month 1 through 12, or 1 for January, 12 for December.
     * @param day 1 through 31 or 1 for the first day of the month to 31 (
     *            on a 31 day month), or on a 28 day month, 28 for the last day
     *            of the month.
     * @return A sql compatible date time.
     */
    static public String createSQLDateString(int year, int month, int day)
    {
        // Values are not range-checked. A year over 9999 prints more digits, for example
        // '10000-01-01'.
        return MessageFormat.format("''{0,number,0000}-{1,number,00}-{2,number,00}''",
                                       year, month, day);
    }

    /**
     * Converts a string to a sql string.  This replaces empty and null
     * strings with NULL_SQL_STRING, and handles single quotes.
     * @param string String to check.
     * @return A SQL string version of the passed in input.
     */
    public static String convertToSQLString(final String string)
    {
        // Defaults to typographic quotes, so the stored text differs from the input whenever it
        // contains ' or ".
        return convertToSQLString(string, true);
    }
    
    /**
     * Overloaded version of the one arg input in this class.  The argument
     * autoReplaceQuotes indicates if quotes should be replaced with their
     * unicode typographic equivalents, or single quotes escaped instead.
     * @param string String to check.
     * @param autoReplaceQuotes If true, replaces single and double quotes with
     *                          the alternative unicode quotes for start and end;
     *                          if false, escapes single quotes by doubling them.
     * @return A SQL string version of the passed in input.
     */
    public static String convertToSQLString(final String string, boolean autoReplaceQuotes)
    {
        if( isNullOrEmpty(string) )
        {
            // The result is the unquoted keyword null, so an empty string is stored as SQL NULL,
            // not as ''.
            return convertNullOrEmptyToSQLnull(string);
        }

        if( autoReplaceQuotes )
        {
            return "'" + replaceQuotes(string) + "'";
        }
        
        return "'" + escapeSingleQuote(string) + "'";
    }
    
    /**
     * Converts a char to the proper sql notation.
     * @param ch Character to wrap in quotes.
     * @return String representation with single quotes around it.
     */
    public static String convertToSQLString(char ch)
    {
        // A single quote is doubled, so passing ' gives '''' .
        return "'" + escapeSingleQuote(String.valueOf(ch)) + "'";
    }
    
    /**
     * Convenience method to be used in display messages with the text version
     * of the passed int.
     * @param value A int value to turn to string with no thousands grouping.
     * @return The value in a simple string format.
     */
    public static String convertToSQLInt(int value)
    {
        // The pattern has no grouping separator, so 12345 becomes "12345" rather than "12,345".
        // Negative values keep their minus sign.
        return MessageFormat.format("{0,number,####}", value);
    }
    
    /**
     * If string is null or empty, this replaces it with NULL_SQL_STRING.
     * @param string String to check.
     * @return If string is empty or null, the value NULL_SQL_STRING is returned.
     */
    public static String convertNullOrEmptyToSQLnull(final String string)
    {
        if( isNullOrEmpty(string) )
        {
            return NULL_SQL_STRING;
        }
        
        return string;
    }
    
    /**
     * Inverse helper method.
     * @param string The string to check.
     * @return True if string is empty or null.
     */
    private static boolean isNullOrEmpty(final String string)
    {
        if( string == null || string.length() == 0 )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Called by convertToSQLString to replace single and double quotes with unicode
     * equivalents.  An opening quote is used at the start of the string or after
     * a space or tab, a closing quote otherwise.
     * @param string String to check.
     * @return A string without straight quotes in it.
     */
    public static String replaceQuotes(final String string)
    {
        char[] characters = string.toCharArray();
        
        // check each character
        for( int index = 0; index < characters.length; index++ )
        {
            if( characters[index] == '\'' )
            {
                // The default is a closing quote. For example, "it's" becomes it’s, while "'hi'"
                // becomes ‘hi’.
                char changeTo = '\u2019';
                // auto guess the single quote case
                if( index == 0 || characters[index - 1] == ' '  || characters[index - 1]== '\t' )
                {
                    changeTo = '\u2018';
                }
                
                characters[index] = changeTo;
            }
            
            if( characters[index] == '"' )
            {
                char changeTo = '\u201d';
                
                // auto guess the open double quote case.
                if( index == 0 || characters[index - 1] == ' '  || characters[index - 1]== '\t' )
                {
                    changeTo = '\u201c';
                }
                
                characters[index] = changeTo;
            }
        }
        
        // Only ' and " are replaced, so no straight single quote is left that could end the SQL
        // literal early.
        return String.copyValueOf(characters);
    }
    
    /**
     * Utility method that escapes a single quote.  This can be used prior to putting
     * information into the database (for example, apostrophe's).  Used internally by
     * convertToSQLString.
     * @param string The String to check for single quotes.
     * @return A quote escaped version of the above.
     */
    private static String escapeSingleQuote(final String string)
    {
        // Doubling follows SQL literal rules; for example, O'Brien becomes O''Brien.
        return string.replace("'","''");
    }
    
    /**
     * Minor convenience method to convert a path with backslashes into forward slashes.
     * @param string String to check for backslashes.
     * @return The string with every backslash replaced by a forward slash.
     */
    public static String replaceBackSlashes(final String string)
    {
        char[] characters = string.toCharArray();
        
        // check each character
        for( int index = 0; index < characters.length; index++ )
        {
            if( characters[index] == '\\' )
            {
                characters[index] = '/';
            }
        }
        
        return String.copyValueOf(characters);
    }
}
