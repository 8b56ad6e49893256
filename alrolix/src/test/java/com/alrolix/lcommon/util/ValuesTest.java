/*
 * Checks the small value helpers through direct calls and asserted results. They cover white-space
 * trimming, string serialisation over data streams, null handling in Pair and Tupple equality,
 * hashing and text, float and object equality, collection comparison, SQL numeric type codes and
 * message lookup. Each test builds its own inputs, so the tests share no state.
 */
package com.alrolix.lcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.util.collections.CompareUtil;
import com.alrolix.lcommon.util.sql.SQLType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The value helpers: strings, pairs and tuples, equality, collections, SQL types and messages.
 */
public class ValuesTest {

	@Test
	public void trimsEveryKindOfWhiteSpace() {
		// A non-breaking space counts as white space at the trimmed end, while the inner space and
		// the non-breaking space at the other end are kept.
		assertEquals("a b\u00a0", StringUtil.trimLeadingWhiteSpace("\u00a0\t\r\n a b\u00a0"));
		assertEquals("\u00a0a b", StringUtil.trimTrailingWhiteSpace("\u00a0a b \t\u00a0\r\n"));
		// Input made only of white space trims to empty, and null passes through as null.
		assertEquals("", StringUtil.trimLeadingWhiteSpace(" \u00a0\t"));
		assertEquals("", StringUtil.trimTrailingWhiteSpace(" \u00a0\t"));
		assertNull(StringUtil.trimLeadingWhiteSpace(null));
		assertTrue(StringUtil.isNumeric('7'));
		assertFalse(StringUtil.isNumeric('x'));
	}

	@Test
	public void writtenStringsReadBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// null and the empty string are written differently and must read back differently, in the
		// order written.
		StringUtil.writeString(out, "text");
		StringUtil.writeString(out, null);
		StringUtil.writeString(out, "");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("text", StringUtil.readString(in));
		assertNull(StringUtil.readString(in));
		assertEquals("", StringUtil.readString(in));

		// A stream that hands over one byte per read
		in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()) {
			@Override
			public synchronized int read(byte[] buffer, int offset, int length) {
				// Limiting each read to one byte shows readString copes with short reads instead
				// of expecting one read call to return the whole string.
				return super.read(buffer, offset, Math.min(length, 1));
			}
		});
		assertEquals("text", StringUtil.readString(in));
		assertNull(StringUtil.readString(in));
	}

	@Test
	public void pairsAndTupplesWithNulls() {
		// Null parts equal null parts, and a null against a value on either side makes the pairs
		// unequal.
		assertEquals(new Pair<String, String>("a", null), new Pair<String, String>("a", null));
		assertEquals(new Pair<String, String>(null, null).hashCode(), new Pair<String, String>(null, null).hashCode());
		assertNotEquals(new Pair<String, String>(null, "b"), new Pair<String, String>("a", "b"));
		assertNotEquals(new Pair<String, String>("a", null), new Pair<String, String>("a", "b"));
		// toString joins the present parts with one space; a null part is left out along with its
		// separator.
		assertEquals("a b", new Pair<String, String>("a", "b").toString());
		assertEquals("b", new Pair<String, String>(null, "b").toString());

		Tupple<String, Integer, String> tupple = new Tupple<String, Integer, String>("a", null, "c");
		assertEquals(tupple, new Tupple<String, Integer, String>("a", null, "c"));
		assertEquals(tupple.hashCode(), new Tupple<String, Integer, String>("a", null, "c").hashCode());
		assertNotEquals(tupple, new Tupple<String, Integer, String>("a", 1, "c"));
		assertNotEquals(new Tupple<String, Integer, String>(null, 1, "c"), tupple);
		// Tupple likewise drops every null part from its text, so a, null, c prints as a c.
		assertEquals("a c", tupple.toString());
		assertEquals("a 1", new Tupple<String, Integer, String>("a", 1, null).toString());
		assertEquals("a", new Tupple<String, Integer, String>("a", null, null).toString());
		assertEquals("c", new Tupple<String, Integer, String>(null, null, "c").toString());
	}

	@Test
	public void equalityOfFloatsAndObjects() {
		// NaN equals itself, and positive and negative zero differ, the opposite of == on both
		// counts, for float and for double.
		assertTrue(EqualsUtil.areEqual(Float.NaN, Float.NaN));
		assertFalse(EqualsUtil.areEqual(0.0f, -0.0f));
		assertTrue(EqualsUtil.areEqual(Double.NaN, Double.NaN));
		assertFalse(EqualsUtil.areEqual(0.0, -0.0));
		assertTrue(EqualsUtil.areEqual((Object) null, null));
		assertFalse(EqualsUtil.areEqual(null, "a"));
		// Integer 3 and Long 3 count as equal here, although Integer.equals would reject a Long.
		assertTrue(EqualsUtil.areEqual(3, 3L));
	}

	@Test
	public void comparesCollectionContents() {
		// Element order is ignored but size is not; an empty list and null differ, while two nulls
		// match.
		assertTrue(CompareUtil.equalContents(new ArrayList<String>(Arrays.asList("a", "b")),
				new ArrayList<String>(Arrays.asList("b", "a"))));
		assertFalse(CompareUtil.equalContents(new ArrayList<String>(Arrays.asList("a")),
				new ArrayList<String>(Arrays.asList("a", "b"))));
		assertFalse(CompareUtil.equalContents(new ArrayList<String>(), null));
		assertTrue(CompareUtil.equalContents(null, null));
	}

	@Test
	public void sqlNumericTypes() {
		assertTrue(SQLType.isNumeric(Types.DECIMAL));
		// BIT counts as numeric alongside DECIMAL; the character and date types do not.
		assertTrue(SQLType.isNumeric(Types.BIT));
		assertFalse(SQLType.isNumeric(Types.VARCHAR));
		assertFalse(SQLType.isNumeric(Types.DATE));
	}

	@Test
	public void messagesMarkMissingKeys() {
		// A known key returns its text, which may itself start with an exclamation mark. An
		// unknown key comes back wrapped in exclamation marks, with or without format arguments.
		assertEquals("!ENTRY ", Messages.getString("ApplicationLog.LogEntry"));
		assertEquals("!No.Such.Key!", Messages.getString("No.Such.Key"));
		assertEquals("!No.Such.Key!", Messages.getFormattedString("No.Such.Key", new Object[] { "x" }));
	}
}
