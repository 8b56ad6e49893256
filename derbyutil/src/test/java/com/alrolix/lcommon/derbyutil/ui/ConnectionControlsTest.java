/*
 * Builds ConnectionControls in a real SWT shell, with user.home pointed at a temporary folder. The
 * tests drive the controls by finding buttons by their text and firing Selection events at them.
 * states() renders the enabled state of the location field and five buttons as a six-character
 * string, so one assertion compares the whole state. One test creates, connects and disconnects a
 * database. The other connects to a missing one, answers the error dialog from a display timer,
 * and then reads the log file.
 */
package com.alrolix.lcommon.derbyutil.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.jfaceutil.GUIApplicationPolicy;
import com.alrolix.lcommon.jfaceutil.logging.GUIApplicationLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connection controls in a real shell, on databases in a temporary folder.
 */
public class ConnectionControlsTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private Shell myShell;
	private ConnectionControls myControls;

	@Before
	public void openControls() throws Exception {
		// Files the controls or logging place under the user's home then land in the temporary
		// folder.
		System.setProperty("user.home", myFolder.getRoot().getPath());
		myShell = new Shell(Display.getDefault());
		myShell.setText("Connections");
		myShell.setLayout(new FillLayout());
		myControls = new ConnectionControls(myShell, SWT.NONE, new File(myFolder.getRoot(), "derby.log"),
				myFolder.newFolder("temp"), false);
		myShell.pack();
		myShell.open();
	}

	@After
	public void closeControls() throws Exception {
		// Closing the manager's connection before disposing the shell releases any open database,
		// even after a failed test.
		myControls.getConnectionManager().closeConnection();
		myShell.dispose();
	}

	/** The control of that type whose text starts with the given text, anywhere in the composite. */
	private static Control find(Composite composite, Class<?> type, String text) {
		for (Control child : composite.getChildren()) {
			// Only buttons and labels contribute text. Other controls count as "", so they match
			// only a null text.
			String childText = (child instanceof Button) ? ((Button) child).getText()
					: (child instanceof Label) ? ((Label) child).getText() : "";
			// The search is depth-first and the first match wins. A null text matches the first
			// control of the type.
			if (type.isInstance(child) && (text == null || childText.startsWith(text))) {
				return child;
			}
			Control found = (child instanceof Composite) ? find((Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void press(String text) {
		find(myControls, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	/** Which of location, browse, create, upgrade, connect and disconnect are enabled. */
	private String states() {
		StringBuilder states = new StringBuilder();
		states.append(find(myControls, Text.class, null).getEnabled() ? 'L' : '-');
		for (String text : new String[] { "&Browse", "&Create", "&Upgrade", "C&onnect", "&Disconnect" }) {
			// Each letter is the first one after dropping the mnemonic ampersand: "C&onnect" gives
			// 'C', and '-' marks a disabled control.
			states.append(find(myControls, Button.class, text).getEnabled() ? text.replace("&", "").charAt(0) : '-');
		}
		return states.toString();
	}

	@Test
	public void connectAndDisconnectTurnTheStates() throws Exception {
		File database = new File(myFolder.getRoot(), "new db");
		myControls.setDatabaseLocation(database.getPath());
		myControls.setCreateFlag(true);
		// Before connecting, everything is enabled except Disconnect.
		assertEquals("LBCUC-", states());

		press("C&onnect");
		assertTrue(myControls.getConnectionManager().isConnectionOpen());
		// service.properties appearing shows that Connect created the database on disk.
		assertTrue(new File(database, "service.properties").exists());
		// While connected, only Disconnect is enabled.
		assertEquals("-----D", states());

		press("&Disconnect");
		assertTrue(myControls.getConnectionManager().isConnectionClosed());
		assertEquals("LBCUC-", states());
	}

	@Test
	public void unopenableLocationIsReportedAndLogged() throws Exception {
		GUIApplicationPolicy.setLog(new GUIApplicationLog("controls.log"));
		File missing = new File(myFolder.getRoot(), "missing");
		myControls.setDatabaseLocation(missing.getPath());

		final List<String> shown = new ArrayList<String>();
		final Display display = myShell.getDisplay();
		// Connect opens a modal error dialog that blocks press(). This timer runs inside the
		// dialog's event loop, records the dialog's title and "Unable" message, and closes it. It
		// checks again every 100 ms until a child shell appears.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell dialog : myShell.getShells()) {
					shown.add(dialog.getText());
					Label message = (Label) find(dialog, Label.class, "Unable");
					shown.add(message == null ? null : message.getText());
					dialog.close();
					return;
				}
				display.timerExec(100, this);
			}
		});
		press("C&onnect");

		String message = "Unable to open the database in " + missing.getPath() + ".";
		// The dialog takes its title from the shell's text.
		assertEquals("Connections", shown.get(0));
		assertTrue(shown.toString(), shown.get(1).startsWith(message));
		assertFalse(myControls.getConnectionManager().isConnectionOpen());
		assertEquals("LBCUC-", states());
		String log = new String(Files.readAllBytes(
				new File(((GUIApplicationLog) GUIApplicationPolicy.getLog()).getLogFileName()).toPath()),
				StandardCharsets.UTF_8);
		// The logged status names its plugin after the shell title, with code 1 and severity
		// ERROR.
		assertTrue(log, log.contains("!STATUS plugin=Connections code=1 severity=ERROR\n!MESSAGE " + message));
	}
}
