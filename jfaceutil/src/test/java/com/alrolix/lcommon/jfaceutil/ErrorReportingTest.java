/*
 * Checks the statuses ErrorUtil builds from exception chains, the text format GUIApplicationLog
 * writes, and that each ErrorReporting.openErrorDialog overload shows a dialog and writes the log.
 * logText reads the whole file of the log currently installed. The log tests point user.home at a
 * temporary folder first. For each overload, the test arms a DialogDriver before the call, since
 * the modal dialog blocks until the driver closes it.
 */
package com.alrolix.lcommon.jfaceutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.jfaceutil.logging.GUIApplicationLog;
import com.alrolix.lcommon.util.ApplicationPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Statuses built from exceptions, the GUI log they are written to, and the error dialog.
 */
public class ErrorReportingTest {

	@Rule
	public TemporaryFolder myHome = new TemporaryFolder();

	private String logText() throws IOException {
		// The policy's log must be a GUIApplicationLog here for its file name to be readable.
		File log = new File(((GUIApplicationLog) GUIApplicationPolicy.getLog()).getLogFileName());
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void statusesFollowTheCauseAndNextExceptionChains() {
		IllegalStateException root = new IllegalStateException("root");
		RuntimeException middle = new RuntimeException("middle", root);
		// The three-level chain top, middle, root gives three children: the first labelled
		// "Reason:", the last "Caused by:" holding the root exception.
		MultiStatus status = ErrorUtil.createStatusFromException("Plugin", "It failed", new Exception("top", middle));
		assertEquals("It failed", status.getMessage());
		IStatus[] children = status.getChildren();
		assertEquals(3, children.length);
		assertEquals("Reason:", children[0].getMessage());
		assertEquals("Caused by:", children[2].getMessage());
		assertSame(root, children[2].getException());
		assertEquals(IStatus.ERROR, status.getSeverity());

		// For an SQLException the next-exception chain is followed, not the cause, so two children
		// result even though a cause is set.
		SQLException first = new SQLException("first", "42X05");
		first.setNextException(new SQLException("second"));
		first.initCause(new IOException("not followed"));
		MultiStatus sqlStatus = ErrorUtil.createStatusFromSQLException("Plugin", "SQL failed", first);
		assertEquals(2, sqlStatus.getChildren().length);
		assertEquals("second", sqlStatus.getChildren()[1].getException().getMessage());
	}

	@Test
	public void logWritesTheStatusTree() throws Exception {
		System.setProperty("user.home", myHome.getRoot().getPath());
		ApplicationPolicy.setApplicationDirName("GUILogTest");
		ApplicationPolicy.setApplicationLogName("gui.log");
		// The file name ends with the application directory name followed by the log name.
		assertTrue(((GUIApplicationLog) GUIApplicationPolicy.getLog()).getLogFileName().endsWith("GUILogTest/gui.log"));

		GUIApplicationLog log = new GUIApplicationLog("status.log");
		// One setLog call installs the log both in ApplicationPolicy and as JFace's Policy log.
		GUIApplicationPolicy.setLog(log);
		assertSame(log, ApplicationPolicy.getLog());
		assertSame(log, Policy.getLog());
		// The parent's expected severity is WARNING, the higher of its WARNING and INFO children.
		MultiStatus status = new MultiStatus("Tester", 7, new IStatus[] {
				new Status(IStatus.WARNING, "Child", 2, "careful", new IOException("disk")),
				new Status(IStatus.INFO, "Child", 3, "note", null) }, "parent message", null);
		log.log(status);
		log.log(new Status(IStatus.CANCEL, "Other", 0, "stopped", null));
		String text = logText();
		// Each status writes a !STATUS line with plugin, code and severity, then !MESSAGE, then
		// !STACK when it holds an exception. Children follow their parent.
		assertTrue(text, text.contains("!STATUS plugin=Tester code=7 severity=WARNING\n!MESSAGE parent message\n"
				+ "!STATUS plugin=Child code=2 severity=WARNING\n!MESSAGE careful\n!STACK java.io.IOException: disk\n"));
		assertTrue(text, text.contains("!STATUS plugin=Child code=3 severity=INFO\n!MESSAGE note\n"));
		assertTrue(text, text.contains("!STATUS plugin=Other code=0 severity=CANCEL\n!MESSAGE stopped\n"));
	}

	@Test
	public void eachOverloadLogsAndOpensTheDialog() throws Exception {
		System.setProperty("user.home", myHome.getRoot().getPath());
		GUIApplicationPolicy.setLog(new GUIApplicationLog("dialogs.log"));
		Shell shell = new Shell(Display.getDefault());
		shell.setText("Reporter");
		shell.open();
		Runnable[] overloads = {
				() -> ErrorReporting.openErrorDialog(shell, "Could not save", new IOException("disk full")),
				() -> ErrorReporting.openErrorDialog(shell, new Status(IStatus.ERROR, "Reporter", "status only")),
				() -> ErrorReporting.openErrorDialog(shell, "Explained", new Status(IStatus.ERROR, "Reporter", "with text")),
				() -> ErrorReporting.openErrorDialog(shell, "Masked", new Status(IStatus.WARNING, "Reporter", "warned"),
						IStatus.WARNING) };
		String[] shown = { "Could not save", "status only", "Explained", "Masked" };
		for (int index = 0; index < overloads.length; index++) {
			// The driver's first text is the dialog's title, taken from the shell. The second is
			// the first label, which starts with the message each overload was given.
			DialogDriver driver = new DialogDriver(shell, dialog -> dialog.close());
			overloads[index].run();
			assertEquals("Reporter", driver.myTexts.get(0));
			assertTrue(driver.myTexts.toString(), driver.myTexts.get(1).startsWith(shown[index]));
		}
		String text = logText();
		// The exception overload logs its message, then a child status for plugin Reporter with
		// code 1, severity ERROR and the stack trace.
		assertTrue(text, text.contains("!MESSAGE Could not save\n!STATUS plugin=Reporter code=1 severity=ERROR\n"
				+ "!MESSAGE disk full\n!STACK java.io.IOException: disk full"));
		assertTrue(text, text.contains("!MESSAGE with text\n"));
		// The masked overload still logs its WARNING status.
		assertTrue(text, text.contains("severity=WARNING\n!MESSAGE warned\n"));
		shell.dispose();
	}
}
