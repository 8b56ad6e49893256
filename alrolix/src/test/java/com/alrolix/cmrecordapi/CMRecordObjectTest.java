/*
 * Checks how CMRecordObject turns tab-separated form text into one data row. Each test writes a
 * fresh WW2 layout with RecordWorkbooks, adds forms, saves, and reopens the workbook to read cells
 * by column index. The tests cover which casualty side a section heading selects, fallbacks for
 * entry type and names, the accepted spellings of results and dates, where successive games land,
 * and that one bad form reports every bad value and adds nothing.
 */
package com.alrolix.cmrecordapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrolix.cmrecordapi.RecordData.RecordType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that reading a filled-in form rests on, checked in the row written to a WW2 record.
 */
public class CMRecordObjectTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/**
	 * Expected month names are English, so the default locale is fixed before any test runs; the
	 * setting holds for the whole JVM, not only this class.
	 */
	@BeforeClass
	public static void useEnglishMonthNames() {
		Locale.setDefault(Locale.US);
	}

	/** Adds the form to a new WW2 record and returns the row it wrote. */
	private Row add(String form) throws Exception {
		// newFile creates an empty file, and write fills it with a complete WW2 record workbook
		// before CMRecordObject opens it.
		File file = myFolder.newFile();
		RecordWorkbooks.write(RecordType.WW2, file);
		CMRecordObject record = new CMRecordObject(file, RecordType.WW2, null, 0);
		// Nothing reaches the file until save, so reading the file back checks what was actually
		// written.
		record.addGameResultToData(form);
		record.save();
		XSSFWorkbook book = RecordWorkbooks.read(file);
		// Index 90 is spreadsheet row 91, where RecordWorkbooks starts the WW2 battle numbers, so
		// the first game in a fresh record lands here.
		return book.getSheet("Data Sheet").getRow(90);
	}

	private static String text(Row row, int column) {
		// toString renders numeric cells as doubles, which is why counts are compared as text such
		// as 7.0.
		return row.getCell(column).toString();
	}

	@Test
	public void sectionLinesSwitchTheCasualtySide() throws Exception {
		// Headings of either era switch the side: Red force and Axis select the Axis side, while
		// Allies, Blue and Allied select the Allied side. So KIA 5 under Red force goes to Axis
		// KIA in column 28, and KIA 7 under Allies goes to Allied KIA in column 19.
		Row row = add("Red force\r\n  KIA\t5\r\nAllies\r\n  KIA\t7\r\nAxis\r\n  WIA\t9\r\n"
				+ "Blue\r\n  Tanks Destroyed\t2\r\nAllied\r\n  Aircraft Destroyed\t4\r\n");
		// Allied counts sit in columns 19 to 21 and 23 to 26, and Axis counts start at 28; columns
		// 22, 27 and 31 hold the layout's summation formulas.
		assertEquals("7.0", text(row, 19));
		assertEquals("2.0", text(row, 23));
		assertEquals("4.0", text(row, 26));
		assertEquals("5.0", text(row, 28));
		assertEquals("9.0", text(row, 29));
	}

	@Test
	public void entryTypeAndNamesFallBack() throws Exception {
		// "qb" is a quick battle, and a scenario name turns it into a scenario
		assertEquals("Quick Battle", text(add("Played a\u2026\tmy QB\r\n"), 6));
		// I Played as Red Force must come out as Axis in column 8.
		Row row = add("Played a\u2026\tqb\r\nScenario Name\tHill 112\r\nI Played as\tRed Force\r\n"
				+ "Allied Nation\tUnited States of America\r\nAxis Formation\tGerman Armour\r\n");
		assertEquals("Hill 112", text(row, 0));
		assertEquals("Scenario", text(row, 6));
		// Either era's name is read, and the WW2 name is written
		assertEquals("Axis", text(row, 8));
		assertEquals("USA", text(row, 14));
		assertEquals("Heer Panzer", text(row, 17));
	}

	@Test
	public void resultsAndDatesAreFoundInTheirForms() throws Exception {
		// The result is found inside free text and written in its capitalised form to column 18.
		assertEquals("Tactical Loss", text(add("Battle Result\tSadly a tactical loss today\r\n"), 18));
		// Full and short month names and both numeric orders must all give the same month-and-year
		// text in battle-date column 10.
		for (String date : new String[] { "June 1944", "Jun 1944", "06/06/1944", "1944/06/06" }) {
			assertEquals(date, "June 1944", text(add("Battle Date\t" + date + "\r\n"), 10));
		}
		// A two-digit year with the month first is written to real-world date column 7 as a month
		// name and a four-digit year.
		assertEquals("March 2015", text(add("Date\t03/15/15\r\n"), 7));
	}

	@Test
	public void gamesGoInTheFirstBlankRowByNumberThenAfterTheLast() throws Exception {
		File file = myFolder.newFile();
		RecordWorkbooks.write(RecordType.WW2, file);
		XSSFWorkbook book = RecordWorkbooks.read(file);
		Sheet data = book.getSheet("Data Sheet");
		// Empty rows above the data are often not stored, and all data rows but the first are full
		for (int index = 10; index < 13; index++) {
			// After removeRow, getRow returns null at indexes 10 to 12, so the search for a blank
			// row must pass over missing rows without failing.
			data.removeRow(data.getRow(index));
		}
		// Every data row after the first, index 91 onward, gets a game in column 2. That leaves
		// index 90 as the only blank numbered row.
		for (int index = 91; index <= data.getLastRowNum(); index++) {
			data.getRow(index).createCell(2).setCellValue("CMBN");
		}
		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();

		// The first game fills the blank index 90. The second cannot reuse it, so it goes after
		// the layout's last row, index 99, at index 100.
		CMRecordObject record = new CMRecordObject(file, RecordType.WW2, null, 0);
		record.addGameResultToData("Game Played with\tCMFI\r\nScenario Name\tFirst\r\n");
		record.addGameResultToData("Game Played with\tCMFI\r\nScenario Name\tSecond\r\n");
		record.save();
		data = RecordWorkbooks.read(file).getSheet("Data Sheet");
		assertEquals("First", text(data.getRow(90), 0));
		assertEquals("Second", text(data.getRow(100), 0));
		assertEquals("CMFI", text(data.getRow(100), 2));
	}

	@Test
	public void badValuesAreAllRefusedAndNothingIsWritten() throws Exception {
		File file = myFolder.newFile();
		RecordWorkbooks.write(RecordType.WW2, file);
		CMRecordObject record = new CMRecordObject(file, RecordType.WW2, null, 0);
		try {
			// The form mixes a battle date outside both eras, a future real-world date, an unknown
			// game, a second battle date in an unread format and a non-numeric count. The single
			// message must list every one of them.
			record.addGameResultToData("Battle Date\tJune 1960\r\nReal World Date\tJanuary 2999\r\n"
					+ "Game Played with\tCMXX\r\nBattle Date\t1944-06-06\r\n  KIA\tmany\r\n");
			fail("bad values were accepted");
		} catch (IllegalArgumentException exception) {
			String message = exception.getMessage();
			assertTrue(message, message.contains("battle date contains and unrecognized value: 'June 1960'"
					+ "(Battle date must be during WW2 or during the modern game time frame.)"));
			assertTrue(message, message.contains("'January 2999'(Cannot report a game that ends in the future)"));
			assertTrue(message, message.contains("game played with contains and unrecognized value: 'CMXX'"));
			assertTrue(message, message.contains("'1944-06-06'"));
			assertTrue(message, message.contains("kia contains and unrecognized value: 'many'"));
		}
		// The form was refused, yet save is still called. The placeholder text then found at index
		// 90 shows that no cell was written.
		record.save();
		assertEquals("row 91", text(RecordWorkbooks.read(file).getSheet("Data Sheet").getRow(90), 0));
	}
}
