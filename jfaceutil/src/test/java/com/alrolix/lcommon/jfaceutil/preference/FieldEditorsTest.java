/*
 * Builds each field editor inside a six-column grid composite and drives it through its text
 * widgets, a PreferenceStore, and a DialogPage that receives its error messages. A point is stored
 * as x and y joined by the platform path separator, and an extension list as each extension
 * followed by that separator. Where the extension editor opens an input dialog, a DialogDriver is
 * created first so that it can fill in and confirm the dialog while the editor waits.
 */
package com.alrolix.lcommon.jfaceutil.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrolix.lcommon.jfaceutil.DialogDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The preference field editors on a preference store, inside a composite.
 */
public class FieldEditorsTest {

	/**
	 * Joins the two coordinates of a point and the items of a list; it is ':' or ';' depending on
	 * the platform.
	 */
	private static final String SEPARATOR = File.pathSeparator;

	private Shell myShell;
	private Composite myComposite;
	/**
	 * A new store comes with each test instance, so values never carry over from one test to the
	 * next.
	 */
	private PreferenceStore myStore = new PreferenceStore();

	/** A page that keeps the error message a field editor shows. */
	static class Page extends DialogPage {
		@Override
		public void createControl(Composite parent) {
		}
	}

	@Before
	public void openShell() {
		myShell = new Shell(Display.getDefault());
		myShell.setText("Preferences");
		myShell.setLayout(new GridLayout());
		myComposite = new Composite(myShell, SWT.NONE);
		myComposite.setLayout(new GridLayout(6, false));
	}

	@After
	public void closeShell() {
		myShell.dispose();
	}

	@Test
	public void pointEditorLoadsAndStoresBothCoordinates() {
		// Stored as "3" + separator + "4", which load parses into x = 3 and y = 4.
		myStore.setValue("origin", "3" + SEPARATOR + "4");
		PointFieldEditor editor = new PointFieldEditor("origin", "Origin", myComposite);
		editor.setPreferenceStore(myStore);
		editor.load();
		Text x = editor.getXTextControl(myComposite);
		Text y = editor.getYTextControl(myComposite);
		assertEquals("3", x.getText());
		assertEquals("4", y.getText());
		assertEquals(new Point(3, 4), editor.getPointValue());

		// The widgets are edited directly, and store writes them back joined, sign included: 15
		// and -2 give "15" + separator + "-2".
		x.setText("15");
		y.setText("-2");
		editor.store();
		assertEquals("15" + SEPARATOR + "-2", myStore.getString("origin"));

		// parseString returns null rather than throwing for three parts, a non-numeric part, or an
		// empty string.
		assertNull(PointFieldEditor.parseString("1" + SEPARATOR + "2" + SEPARATOR + "3"));
		assertNull(PointFieldEditor.parseString("a" + SEPARATOR + "2"));
		assertNull(PointFieldEditor.parseString(""));
	}

	@Test
	public void pointEditorChecksRangeAndBothOrNeither() {
		PointFieldEditor editor = new PointFieldEditor("size", "Size", myComposite);
		Page page = new Page();
		editor.setPage(page);
		// With the range 0..100 and empty text allowed, each case row holds the x text, the y text
		// and the expected error message, and a null message means checkState must pass.
		editor.setValidRange(0, 100);
		editor.setEmptyStringAllowed(true);
		Text x = editor.getXTextControl(myComposite);
		Text y = editor.getYTextControl(myComposite);
		// 150 is above 100, so the x message shows. 5 with empty text fails on y, so allowing
		// empty text covers only both widgets empty. 0 and 100 pass, so both ends of the range are
		// inclusive.
		String[][] cases = { { "150", "5", "The x value is not valid" }, { "5", "101", "The y value is not valid" },
				{ "5", "", "The y value is not valid" }, { "", "7", "The x value is not valid" },
				{ "five", "7", "The x value is not valid" }, { "", "", null }, { "0", "100", null } };
		for (String[] check : cases) {
			x.setText(check[0]);
			y.setText(check[1]);
			// The first argument labels a failure with the case's two texts.
			assertEquals(check[0] + "," + check[1], check[2] == null, editor.checkState());
			// The same page serves every row, so the null rows also show that a passing check
			// clears the previous message.
			assertEquals(check[2], page.getErrorMessage());
		}
		// With empty text no longer allowed, the both-empty case fails.
		editor.setEmptyStringAllowed(false);
		x.setText("");
		y.setText("");
		assertFalse(editor.checkState());
	}

	@Test
	public void pointEditorTypedLetterLeavesItInvalid() {
		PointFieldEditor editor = new PointFieldEditor("size", "Size", myComposite);
		Page page = new Page();
		editor.setPage(page);
		List<String> events = new ArrayList<String>();
		// Records each property name fired, so the test can check below that no VALUE change went
		// out for an invalid entry.
		editor.setPropertyChangeListener(event -> events.add(event.getProperty()));
		editor.getYTextControl(myComposite).setText("4");
		Text x = editor.getXTextControl(myComposite);
		x.setText("a");
		// With the short constructor, a KeyUp on the x widget triggers validation. y already holds
		// 4, so only x is at fault.
		x.notifyListeners(SWT.KeyUp, new Event());
		assertFalse(editor.isValid());
		assertEquals("The x value is not valid", page.getErrorMessage());
		assertFalse(events.contains(FieldEditor.VALUE));
	}

	@Test
	public void pointEditorReportsOnFocusLostAndWithoutWidgets() {
		// VALIDATE_ON_FOCUS_LOST moves validation to FocusOut, which is sent below in place of a
		// key event.
		PointFieldEditor editor = new PointFieldEditor("size", "Size", "x", "y", 10,
				PointFieldEditor.VALIDATE_ON_FOCUS_LOST, myComposite);
		Page page = new Page();
		editor.setPage(page);
		editor.setValidRange(0, 100);
		editor.getYTextControl(myComposite).setText("4");
		Text x = editor.getXTextControl(myComposite);
		x.setText("150");
		x.notifyListeners(SWT.FocusOut, new Event());
		assertFalse(editor.isValid());
		assertEquals("The x value is not valid", page.getErrorMessage());

		// With its text widgets gone, loading the default leaves it invalid
		x.dispose();
		editor.getYTextControl(myComposite).dispose();
		editor.setPreferenceStore(myStore);
		editor.loadDefault();
		assertFalse(editor.isValid());
	}

	@Test
	public void fileExtensionListRoundTripsAndGainsTheDot() {
		FileExtEditor editor = new FileExtEditor("extensions", "Extensions", "New extension", "Type an extension",
				myComposite);
		// createList ends every item with the separator, the last one included, and parseString
		// accepts that form plus a trailing newline, giving back just the two items.
		assertEquals(".txt" + SEPARATOR + ".csv" + SEPARATOR, editor.createList(new String[] { ".txt", ".csv" }));
		assertArrayEquals(new String[] { ".txt", ".csv" }, editor.parseString(".txt" + SEPARATOR + ".csv" + SEPARATOR + "\n"));

		// Opened only here, where the test first needs dialogs over the shell.
		myShell.open();
		myStore.setValue("extensions", ".csv" + SEPARATOR + ".md" + SEPARATOR);
		editor.setPreferenceStore(myStore);
		editor.load();
		// A bare "log" comes back as ".log". ".csv" is already in the loaded list, so the editor
		// returns null for it.
		assertEquals(".log", answer(editor, "log"));
		assertNull(answer(editor, ".csv"));
		// An extension removed from the list can be added again
		editor.getListControl(myComposite).select(1);
		// Index 1 is ".md", after loading ".csv" then ".md". Pressing Remove drops it, so "md" is
		// accepted again below.
		DialogDriver.press(editor.getButtonBoxControl(myComposite), "&Remove");
		assertEquals(".md", answer(editor, "md"));
	}

	/** Types the extension into the editor's input dialog and presses OK. */
	private String answer(FileExtEditor editor, String extension) {
		// The driver is created before getNewInputObject opens the dialog. Its callback fills the
		// dialog's first Text, found depth-first, and presses OK.
		new DialogDriver(myShell, dialog -> {
			findText(dialog).setText(extension);
			DialogDriver.press(dialog, "OK");
		});
		return editor.getNewInputObject();
	}

	/**
	 * Depth-first search of the control tree that returns the first Text in child order, or null
	 * when there is none.
	 */
	private static Text findText(Composite composite) {
		for (Control child : composite.getChildren()) {
			Text text = (child instanceof Text) ? (Text) child
					: (child instanceof Composite) ? findText((Composite) child) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void fileButtonKeepsItsOwnWidth() {
		new FileFieldEditorFixedWidthBtn("file", "File", myComposite);
		Control[] children = myComposite.getChildren();
		// Relies on the editor's button being the composite's last child, as it was created last.
		Button button = (Button) children[children.length - 1];
		// BEGINNING alignment does not stretch the button to fill its cell, so it keeps its own
		// width.
		assertEquals(GridData.BEGINNING, ((GridData) button.getLayoutData()).horizontalAlignment);
		assertTrue(button.getText().length() > 0);
	}
}
