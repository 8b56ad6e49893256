package com.alrolix.lcommon.swtutil.widgets;

import static org.junit.Assert.assertEquals;

import com.alrolix.lcommon.util.ApplicationPolicy;
import com.alrolix.lcommon.util.preferences.ApplicationPreferences;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Browse buttons, given no message or title, open their dialog and take its answer.
 */
public class BrowseListenersTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/** Presses the button and answers its dialog with the key, again each second until it closes. */
	private static void pressAndAnswer(Button button, final int key) {
		final Display display = button.getDisplay();
		final boolean[] closed = { false };
		// The timer is set before the press because the press does not return until the dialog
		// closes. The timer fires while the dialog waits and posts the key.
		display.timerExec(1000, new Runnable() {
			public void run() {
				if (!closed[0]) {
					Event event = new Event();
					event.type = SWT.KeyDown;
					event.keyCode = key;
					display.post(event);
					event.type = SWT.KeyUp;
					display.post(event);
					// The timer re-arms itself each second so that a key posted before the dialog
					// was ready is sent again. It stops once the closed flag is set.
					display.timerExec(1000, this);
				}
			}
		});
		button.notifyListeners(SWT.Selection, new Event());
		// This runs only after the press has returned and the dialog is gone, so any timer still
		// pending posts nothing more.
		closed[0] = true;
	}

	@Test
	public void browseWithNoMessageOrTitle() throws Exception {
		// Points user.home at the temporary folder, so anything derived from the home directory is
		// written there for this test.
		System.setProperty("user.home", myFolder.getRoot().getPath());
		ApplicationPolicy.setApplicationDirName("BrowseTest");
		ApplicationPreferences preferences = new ApplicationPreferences();
		File folder = myFolder.newFolder("chosen");
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		Text text = new Text(shell, SWT.BORDER);
		Button button = new Button(shell, SWT.PUSH);
		shell.open();
		text.setText(folder.getPath());
		text.setFocus();
		try {
			button.addSelectionListener(new BrowseDirectoryListener(shell, text, null, null, preferences, "dir"));
			// Enter takes the folder the dialog starts in, which the field named
			pressAndAnswer(button, SWT.CR);
			assertEquals(folder.getPath(), preferences.getStringProperty("dir"));
			assertEquals(folder.getPath(), text.getText());

			text.setText("typed");
			// A new button is needed because pressing the first one again would also run its
			// directory listener.
			button = new Button(shell, SWT.PUSH);
			button.addSelectionListener(new BrowseFileListener(shell, SWT.OPEN, text, null, preferences, "file"));
			// Escape cancels, and the field and the preferences stay as they were
			pressAndAnswer(button, SWT.ESC);
			assertEquals("typed", text.getText());
			assertEquals("", preferences.getStringProperty("file"));
		} finally {
			shell.dispose();
		}
	}
}
