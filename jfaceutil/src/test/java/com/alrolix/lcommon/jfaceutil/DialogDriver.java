package com.alrolix.lcommon.jfaceutil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Answers the next modal dialog of a test from a timer on the display.
 */
public class DialogDriver {

	/** The texts of the dialog's shell, labels and buttons, in the order found. */
	public final List<String> myTexts = new ArrayList<String>();

	/**
	 * Once the dialog over the parent is open, records its texts and hands its shell to the action.
	 */
	public DialogDriver(final Shell parent, final Consumer<Shell> action) {
		final Display display = parent.getDisplay();
		// The driver has to be scheduled before the dialog opens, because opening a modal dialog
		// blocks the test until it closes. The timer still fires inside the dialog's event loop.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// Only a visible shell whose direct parent is the given shell counts, so the
					// parent and any other windows are passed over.
					if (shell != parent && shell.getParent() == parent && shell.isVisible()) {
						myTexts.add(shell.getText());
						collect(shell);
						action.accept(shell);
						// A dialog the action left open is closed, so that no test waits on it
						if (!shell.isDisposed()) {
							shell.close();
						}
						return;
					}
				}
				// No dialog is showing yet, so check again in 100 ms. This keeps polling for as
				// long as no dialog appears.
				display.timerExec(100, this);
			}
		});
	}

	private void collect(Composite composite) {
		for (Control child : composite.getChildren()) {
			// Labels with empty text are skipped. Buttons are recorded even when their text is
			// empty.
			if (child instanceof Label && ((Label) child).getText().length() > 0) {
				myTexts.add(((Label) child).getText());
			} else if (child instanceof Button) {
				myTexts.add(((Button) child).getText());
			} else if (child instanceof Composite) {
				collect((Composite) child);
			}
		}
	}

	/** Presses the dialog's button with this text. */
	public static boolean press(Composite composite, String text) {
		// Searches depth first and presses only the first matching button. The text must match
		// exactly, including any mnemonic ampersand.
		for (Control child : composite.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(text)) {
				// Fires the selection listeners directly with a bare event, with no real click
				// involved.
				child.notifyListeners(SWT.Selection, new Event());
				return true;
			} else if (child instanceof Composite && press((Composite) child, text)) {
				return true;
			}
		}
		return false;
	}
}
