/*
 * Checks the command-line program end to end by launching it as a separate JVM, capturing its
 * merged output and exit code, and reading the workbook it changed. Record files come from
 * RecordWorkbooks, and forms are UTF-8 text files in a temporary folder. One test checks the
 * printed templates, and two record the same form twice per era and compare whole rows. The others
 * check that argument errors exit with code 1 and usage text, and that a wrong layout or bad
 * values leave the record's bytes unchanged.
 */
package com.alrolix.cmrecordintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrolix.cmrecordapi.RecordData.RecordType;
import com.alrolix.cmrecordapi.RecordWorkbooks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs CMRecordIntegration as its users do, in a java process of its own.
 */
public class CMRecordIntegrationTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/** A filled-in WW2 form, in the layout that -t=ww2 prints. */
	private static final String WW2_FORM = "Game Played with\tCMBN\r\nBeta / Testing\t\tYes\r\n"
			+ "Opponent\t\t\tBob\r\nPlayed a\u2026\t\t\tQuick Battle\r\nReal World Date\t\tMarch 2015\r\n"
			+ "I Played as\t\t\tAllies\r\nBattle Type\t\t\tAllied Attack\r\n"
			+ "Scenario Name\t\tBridge at Dawn\r\nBattle Date\t\t\tJune 1944\r\n"
			+ "Battle Location\t\tNormandy\r\nTime of day\t\t\tDawn\r\nWeather\t\t\t\tClear\r\n"
			+ "Allied Nation\t\tUSA\r\nAllied Formation\tUS Infantry\r\n"
			+ "Axis Nation\t\t\tGermany\r\nAxis Formation\t\tHeer Infantry\r\n\r\n"
			+ "Battle Result\t\tAllied Major Victory\r\n"
			+ "Allied\r\n  KIA\t1\r\n  WIA\t2\r\n  MIA\t3\r\n  Tanks Destroyed\t4\r\n"
			+ "  Armoured Vehicles Destroyed\t5\r\n  Other Vehicles Destroyed\t6\r\n  Aircraft Destroyed\t7\r\n\r\n"
			+ "Axis\r\n  KIA\t11\r\n  WIA\t12\r\n  MIA\t13\r\n  Tanks Destroyed\t14\r\n"
			+ "  Armoured Vehicles Destroyed\t15\r\n  Other Vehicles Destroyed\t16\r\n  Aircraft Destroyed\t17\r\n";

	/** The same game on a modern form, with a US numeric battle date. */
	private static final String MODERN_FORM = WW2_FORM.replace("CMBN", "CMBS").replace("Allies", "Blue Force")
			.replace("Allied Attack", "Red Probe").replace("June 1944", "03/15/2015").replace("Allied", "Blue")
			.replace("Axis", "Red").replace("US Infantry", "USA Army Infantry")
			.replace("Germany", "Russian Federation").replace("Heer Infantry", "Russian Tank");

	/**
	 * The expected cells of a recorded row, joined by '|'. The layout's battle number reads 1.0,
	 * Quick Battle with a scenario name becomes Scenario, and Allied Major Victory is stored as
	 * Major Victory. The ROW() entries are the layout's summation formulas at columns 22, 27 and
	 * 31, which recording leaves in place.
	 */
	private static final String WW2_ROW = "Bridge at Dawn|1.0|CMBN|Yes|Multiplayer|Bob|Scenario|March 2015|Allies"
			+ "|Allied Attack|June 1944|Normandy|Dawn|Clear|USA|US Infantry|Germany|Heer Infantry|Major Victory"
			+ "|1.0|2.0|3.0|ROW()|4.0|5.0|6.0|7.0|ROW()|11.0|12.0|13.0|ROW()|14.0|15.0|16.0|17.0";

	/**
	 * The modern row has no battle-location column, so the Normandy line of the form is dropped
	 * and every later cell shifts left by one. The summation formulas therefore sit at 21, 26 and
	 * 30, the modern first sum column plus 0, 5 and 9. The numeric battle date is stored as a
	 * month name and year, and USA as the full country name.
	 */
	private static final String MODERN_ROW = "Bridge at Dawn|1.0|CMBS|Yes|Multiplayer|Bob|Scenario|March 2015"
			+ "|Blue Force|Red Probe|March 2015|Dawn|Clear|United States of America|USA Army Infantry"
			+ "|Russian Federation|Russian Tank|Major Victory"
			+ "|1.0|2.0|3.0|ROW()|4.0|5.0|6.0|7.0|ROW()|11.0|12.0|13.0|ROW()|14.0|15.0|16.0|17.0";

	/** The exit code and console output of one run. */
	static class Run {
		/**
		 * The child JVM's exit status; the tests expect 0 on success and 1 on command-line errors.
		 */
		int myExitCode;
		String myOutput;
	}

	/** Starts the program on the test class path with the arguments and waits for it. */
	static Run run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		// The child uses the same Java installation as the test, found through java.home.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Output is forced to UTF-8 and decoded as UTF-8 below. The locale is set to US English so
		// that month names match the expected text.
		command.add("-Dstdout.encoding=UTF-8");
		command.add("-Duser.language=en");
		command.add("-Duser.country=US");
		command.add("-cp");
		// The test class path gives the child both the program and the RecordWorkbooks helper.
		command.add(System.getProperty("java.class.path"));
		command.add(CMRecordIntegration.class.getName());
		command.addAll(Arrays.asList(args));
		// Merging the error stream into standard output leaves a single stream to drain. The child
		// cannot block on an unread error pipe, and messages from either stream end up in
		// myOutput.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream output = process.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The output is read to its end before waitFor; waiting first could hang if the child
		// filled the pipe buffer.
		output.transferTo(bytes);
		Run run = new Run();
		run.myExitCode = process.waitFor();
		run.myOutput = bytes.toString(StandardCharsets.UTF_8);
		return run;
	}

	@Test
	public void templatePrintsTheSectionsOfEachEra() throws Exception {
		// -t prints the blank form of an era. The checks look for CRLF section breaks and count
		// lines indented by two spaces with a tab before the value.
		Run ww2 = run("-t=ww2");
		assertEquals(ww2.myOutput, 0, ww2.myExitCode);
		assertTrue(ww2.myOutput.startsWith("Game Played with\t"));
		assertTrue(ww2.myOutput.contains("Allied Nation\t"));
		assertTrue(ww2.myOutput.contains("\r\nAllied\r\n  KIA\t"));
		assertTrue(ww2.myOutput.contains("\r\nAxis\r\n  KIA\t"));

		Run modern = run("-t=modern");
		assertEquals(modern.myOutput, 0, modern.myExitCode);
		assertTrue(modern.myOutput.contains("Red Formation\t"));
		assertTrue(modern.myOutput.contains("\r\nBlue\r\n  KIA\t"));
		assertTrue(modern.myOutput.contains("\r\nRed\r\n  KIA\t"));
		// The modern template must use Blue and Red throughout, with no WW2 side names.
		assertTrue(!modern.myOutput.contains("Allied"));
	}

	/** Writes a text file in the temporary folder. */
	private File file(String name, String text) throws IOException {
		File file = new File(myFolder.getRoot(), name);
		// UTF-8 is needed because the forms contain a non-ASCII ellipsis.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The cells of a data sheet row, joined by '|'. */
	private static String rowText(File record, int rowIndex) throws IOException {
		Row row = RecordWorkbooks.read(record).getSheet("Data Sheet").getRow(rowIndex);
		StringBuilder text = new StringBuilder();
		// A POI row iterates only the cells that exist, so absent cells add no empty fields, and
		// formula cells print as their formula text.
		for (Cell cell : row) {
			text.append(text.length() == 0 ? "" : "|").append(cell);
		}
		return text.toString();
	}

	/** Records the form twice in a new record of the era and checks both rows. */
	private void recordTwice(RecordType type, String flag, String form, String expectedRow, int firstRow)
			throws Exception {
		// The flag doubles as a file name, giving files such as -ww2.xlsx and -ww2.txt.
		File record = new File(myFolder.getRoot(), flag + ".xlsx");
		RecordWorkbooks.write(type, record);
		File input = file(flag + ".txt", form);

		Run first = run(flag, "-r", record.getPath(), input.getPath());
		assertEquals(first.myOutput, 0, first.myExitCode);
		// On success the only output is one Updated line with the record's absolute path.
		assertEquals("Updated: " + record.getAbsolutePath(), first.myOutput.trim());
		assertEquals(expectedRow, rowText(record, firstRow));

		// The second run also sets the info log level, and only its exit code and row are checked.
		Run second = run("-l=info", flag, "-r", record.getPath(), input.getPath());
		assertEquals(second.myOutput, 0, second.myExitCode);
		// The second game gets the next battle number: replaceFirst changes only the first |1.0|,
		// column 1, to |2.0|, and the casualty 1.0 further on is left alone.
		assertEquals(expectedRow.replaceFirst("\\|1\\.0\\|", "|2.0|"), rowText(record, firstRow + 1));
		// The row after the two games must still begin with its placeholder, for example row 93 at
		// index 92 in the WW2 case, so each run added exactly one row.
		assertEquals("row " + (firstRow + 3), rowText(record, firstRow + 2).split("\\|")[0]);
	}

	@Test
	public void recordWw2GameAddsTheNextRow() throws Exception {
		// 90 and 87 are the zero-based indexes of spreadsheet rows 91 and 88, where
		// RecordWorkbooks starts each era's battle numbers.
		recordTwice(RecordType.WW2, "-ww2", WW2_FORM, WW2_ROW, 90);
	}

	@Test
	public void recordModernGameAddsTheNextRow() throws Exception {
		recordTwice(RecordType.MODERN, "-modern", MODERN_FORM, MODERN_ROW, 87);
	}

	@Test
	public void commandLineErrorsAreReported() throws Exception {
		File record = new File(myFolder.getRoot(), "record.xlsx");
		RecordWorkbooks.write(RecordType.WW2, record);
		String recordPath = record.getPath();
		String input = file("game.txt", WW2_FORM).getPath();
		// Each case is the expected message followed by the program's arguments. Passing the
		// temporary folder as the record must fail as an invalid spreadsheet.
		String[][] cases = {
				{ "Only one of -ww2 or -modern cant be specified.", "-ww2", "-modern", "-r", recordPath, input },
				{ "One of -ww2 or -modern must be specified.", "-r", recordPath, input },
				{ "Must specify a logging level", "-l=verbose", "-ww2", "-r", recordPath, input },
				{ "Must specify a logging level", "-l", "-ww2", "-r", recordPath, input },
				{ "The file name '" + new File(myFolder.getRoot(), "none.txt").getAbsolutePath() + "' must exist.",
						"-ww2", "-r", recordPath, new File(myFolder.getRoot(), "none.txt").getPath() },
				{ "The CM Record file must be a valid Excel spread sheet.", "-ww2", "-r",
						myFolder.getRoot().getPath(), input },
				{ "Option -r is missing", "-ww2", input } };
		for (String[] errorCase : cases) {
			// copyOfRange drops the expected message, so only the arguments reach the program.
			Run run = run(Arrays.copyOfRange(errorCase, 1, errorCase.length));
			assertEquals(run.myOutput, 1, run.myExitCode);
			assertTrue(run.myOutput, run.myOutput.contains(errorCase[0]));
			assertTrue(run.myOutput, run.myOutput.contains("Usage: java -jar CMRecordIntegration.jar"));
		}
	}

	@Test
	public void wrongLayoutsAndBadValuesLeaveTheRecordAlone() throws Exception {
		File record = new File(myFolder.getRoot(), "record.xlsx");
		RecordWorkbooks.write(RecordType.WW2, record);
		// The original bytes are kept so that the end of the test can show neither run rewrote the
		// file.
		byte[] before = Files.readAllBytes(record.toPath());

		Run wrongEra = run("-modern", "-r", record.getPath(), file("modern.txt", MODERN_FORM).getPath());
		// A modern run against a WW2 workbook fails on the sheet count: RecordWorkbooks writes 12
		// sheets for WW2 and 7 for modern.
		assertEquals("Record File is an invalid version: unexpected number of sheets", wrongEra.myOutput.trim());

		// Replacing Dawn before a line end also changes the scenario name, but only the time of
		// day, the unknown game and the non-numeric count are expected as errors.
		String badForm = WW2_FORM.replace("CMBN", "CMXX").replace("Dawn\r", "Noon\r").replace("KIA\t11", "KIA\tlots");
		Run badValues = run("-ww2", "-r", record.getPath(), file("bad.txt", badForm).getPath());
		// After a heading line, the errors appear in form order, each on its own CRLF-ended line
		// indented by two spaces.
		assertTrue(badValues.myOutput, badValues.myOutput.startsWith(
				"Some recognized column names did not contain valid values:\r\n"
				+ "  game played with contains and unrecognized value: 'CMXX'\r\n"
				+ "  time of day contains and unrecognized value: 'Noon'\r\n"
				+ "  kia contains and unrecognized value: 'lots'"));
		assertArrayEquals(before, Files.readAllBytes(record.toPath()));
	}
}
