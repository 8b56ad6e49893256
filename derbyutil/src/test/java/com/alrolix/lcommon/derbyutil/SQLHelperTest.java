/*
 * Checks the SQL literals SQLHelper builds: quoted timestamps and dates, text with quotes, null
 * for empty or null text, single characters, integers and forward-slash paths.
 */
package com.alrolix.lcommon.derbyutil;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * SQL literals for dates, text, characters and numbers.
 */
public class SQLHelperTest {

	@Test
	public void datesAndTimes() {
		// Calendar months count from zero, so 2 is March. The 45 milliseconds then print as
		// ".045".
		GregorianCalendar time = new GregorianCalendar(2024, 2, 5, 9, 7, 3);
		time.set(GregorianCalendar.MILLISECOND, 45);
		assertEquals("'2024-03-05 09:07:03.045'", SQLHelper.createSQLTimeStampString(time));
		assertEquals("'2024-03-05'", SQLHelper.createSQLDateString(time));
		// This overload takes a 1-based month, and the year 99 is padded to four digits.
		assertEquals("'0099-12-31'", SQLHelper.createSQLDateString(99, 12, 31));
	}

	@Test
	public void textCharactersAndNumbers() {
		// By default, straight quotes become typographic ones. With false, as on the next line, a
		// single quote is doubled and double quotes stay.
		assertEquals("'\u2018Hi\u2019 it\u2019s \u201cme\u201d'", SQLHelper.convertToSQLString("'Hi' it's \"me\""));
		assertEquals("'O''Brien \"x\"'", SQLHelper.convertToSQLString("O'Brien \"x\"", false));
		// Empty and null text both give the unquoted word null.
		assertEquals("null", SQLHelper.convertToSQLString(""));
		assertEquals("null", SQLHelper.convertToSQLString(null, false));
		assertEquals("text", SQLHelper.convertNullOrEmptyToSQLnull("text"));
		assertEquals("'x'", SQLHelper.convertToSQLString('x'));
		assertEquals("''''", SQLHelper.convertToSQLString('\''));
		assertEquals("1234567", SQLHelper.convertToSQLInt(1234567));
		assertEquals("-42", SQLHelper.convertToSQLInt(-42));
		assertEquals("C:/data/db", SQLHelper.replaceBackSlashes("C:\\data\\db"));
	}
}
