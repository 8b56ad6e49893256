/*
 * Checks ApplicationLog and the application data directory that ApplicationPolicy builds from
 * user.home and the company and application names. Before each test, user.home points at a fresh
 * temporary folder, so every file and directory a test creates is its own. The tests cover the
 * policy's default log file and entry format, the size cap applied when a log is opened, falling
 * back to the error stream, and a null company name.
 */
package com.alrolix.lcommon.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.util.ApplicationPolicy;
import com.alrolix.lcommon.util.file.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application data directory and the log written into it.
 */
public class ApplicationLogTest {

	@Rule
	public TemporaryFolder myHome = new TemporaryFolder();

	@Before
	public void useTemporaryHome() {
		// ApplicationPolicy is set through static calls, so each test resets all three values
		// instead of relying on an earlier test's.
		System.setProperty("user.home", myHome.getRoot().getPath());
		ApplicationPolicy.setCompanyDirName("Alrolix");
		ApplicationPolicy.setApplicationDirName("LogTest");
	}

	@Test
	public void defaultLogWritesToThePolicysLogFile() throws Exception {
		// The log name is set before getLog, which places the file under user.home, then the
		// company folder, then the application folder.
		ApplicationPolicy.setApplicationLogName("test.log");
		ILogging log = ApplicationPolicy.getLog();
		log.log("hello");
		log.log(new IOException("boom"));

		File logFile = new File(myHome.getRoot(), "Alrolix/LogTest/test.log");
		assertEquals(logFile.getCanonicalPath(), ((ApplicationLog) log).getLogFileName());
		String text = FileHelper.readStringFromFile(logFile);
		// A session header with a millisecond timestamp and a line of dashes comes first, then one
		// entry per call. The exception entry carries its message and a stack trace that starts in
		// this test.
		assertTrue(text, text.matches("(?s)\\s*!SESSION \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} -+\\R"
				+ "\\R!ENTRY .*\\R!MESSAGE hello\\R\\R!ENTRY .*\\R!EXCEPTION boom\\R"
				+ "!STACK java.io.IOException: boom\\R\\s+at com.alrolix.lcommon.util.logging.ApplicationLogTest.*"));
		// No file named .log may appear beside the named log.
		assertFalse(new File(myHome.getRoot(), "Alrolix/LogTest/.log").exists());
	}

	@Test
	public void sizeCapStartsTheLogAfresh() throws Exception {
		File dir = ApplicationPolicy.getApplicationDataDirectory(true);
		Files.write(new File(dir, "capped.log").toPath(), "old entries".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "open.log").toPath(), "old entries".getBytes(StandardCharsets.UTF_8));

		// A cap of 5 bytes is below the 11 bytes already in capped.log, so opening starts that log
		// afresh. An infinite cap keeps the old text at the start, and the string array is written
		// into the new log's header.
		new ApplicationLog("capped.log", 5).close();
		new ApplicationLog("open.log", ApplicationLog.INFINITE_LOG_SIZE).close();
		new ApplicationLog("info.log", new String[] { "version 1" }).close();

		assertFalse(FileHelper.readStringFromFile(new File(dir, "capped.log")).contains("old entries"));
		assertTrue(FileHelper.readStringFromFile(new File(dir, "open.log")).startsWith("old entries"));
		assertTrue(FileHelper.readStringFromFile(new File(dir, "info.log")).contains("-\nversion 1\n"));
	}

	@Test
	public void closingTheErrorStreamFallbackKeepsTheErrorStream() throws Exception {
		// A folder in the log file's place makes the log write to the error stream
		new File(ApplicationPolicy.getApplicationDataDirectory(true), "folder.log").mkdir();
		PrintStream error = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true));
		try {
			// close must not close System.err when the log fell back to it, because printing to a
			// closed PrintStream would make checkError return true.
			new ApplicationLog("folder.log").close();
			System.err.println("still open");
			assertFalse(System.err.checkError());
			assertTrue(bytes.toString().contains("!SESSION"));
		} finally {
			// The original error stream is restored even when an assertion fails.
			System.setErr(error);
		}
	}

	@Test
	public void nullCompanyDropsThatLevel() {
		// A null company name leaves out that folder, so the data directory sits directly under
		// user.home; passing true makes it be created.
		ApplicationPolicy.setCompanyDirName(null);
		File dir = ApplicationPolicy.getApplicationDataDirectory(true);
		assertEquals(new File(myHome.getRoot(), "LogTest"), dir);
		assertTrue(dir.isDirectory());
	}
}
