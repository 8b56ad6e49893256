/*
 * Opens modal dialogs over a fresh shell and answers each one through a DialogDriver that is
 * created before the blocking open call, so the press happens while that call waits. Each test
 * then checks the code the dialog returned and the texts the driver recorded from it.
 */
package com.alrolix.lcommon.jfaceutil.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.jfaceutil.DialogDriver;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The question and about dialogs, answered from a timer.
 */
public class DialogsTest {

	/**
	 * Parent of every dialog; it is created before each test and disposed after it.
	 */
	private Shell myShell;

	@Before
	public void openShell() {
		myShell = new Shell(Display.getDefault());
		myShell.setText("Asker");
		myShell.open();
	}

	@After
	public void closeShell() {
		myShell.dispose();
	}

	@Test
	public void cancelableQuestionAnswersEachButton() {
		// buttons and answers are parallel arrays, so index 1 pairs the &No label with
		// MessageDialog.NO.
		String[] buttons = { "&Yes", "&No", "&Cancel" };
		int[] answers = { MessageDialog.YES, MessageDialog.NO, MessageDialog.CANCEL };
		for (int index = 0; index < buttons.length; index++) {
			String button = buttons[index];
			// A new driver on each pass, so the texts checked below are only those of this pass's
			// dialog.
			DialogDriver driver = new DialogDriver(myShell, dialog -> DialogDriver.press(dialog, button));
			assertEquals(answers[index], MessageDialog.openCancelableQuestion(myShell, "Save?", "Save changes?"));
			// The platform decides the order of the buttons
			assertEquals(Arrays.asList("Save?", "Save changes?"), driver.myTexts.subList(0, 2));
			assertTrue(driver.myTexts.containsAll(Arrays.asList(buttons)));
		}
	}

	@Test
	public void aboutBoxShowsItsTextAndCloses() {
		// A one-element array lets the lambda store the press result, since a lambda can only
		// capture effectively final locals.
		boolean[] closed = { false };
		DialogDriver driver = new DialogDriver(myShell,
				dialog -> closed[0] = DialogDriver.press(dialog, IDialogConstants.CLOSE_LABEL));
		SimpleAboutBox.openAbout(myShell, null, "About Asker", "Asker 1.0");
		// The recorded texts run title, message, then the Close label, with nothing else between
		// them.
		assertEquals(Arrays.asList("About Asker", "Asker 1.0", IDialogConstants.CLOSE_LABEL), driver.myTexts);
		assertTrue(closed[0]);
	}
}
