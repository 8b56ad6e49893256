/*
 * Builds a File menu with an Open item and lets MRUMenuItems append numbered recent entries to it,
 * which menuText renders for comparison. The persistence test saves the list and the window bounds
 * through a GUIApplicationPreferences subclass. It then reads them back into a new list and the
 * shell, with files under a temporary user.home.
 */
package com.alrolix.lcommon.swtutil.mru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.alrolix.lcommon.swtutil.preferences.GUIApplicationPreferences;
import com.alrolix.lcommon.util.ApplicationPolicy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The recent-files menu, and the window preferences that keep it and the window's bounds.
 */
public class MRUMenuItemsTest {

	@Rule
	public TemporaryFolder myHome = new TemporaryFolder();

	private Shell myShell;
	private Menu myMenu;

	@Before
	public void openMenu() {
		// Points user.home at the temporary folder, so the MRUTest preferences land there and
		// start empty in each test.
		System.setProperty("user.home", myHome.getRoot().getPath());
		ApplicationPolicy.setApplicationDirName("MRUTest");
		myShell = new Shell(Display.getDefault());
		Menu bar = new Menu(myShell, SWT.BAR);
		myShell.setMenuBar(bar);
		MenuItem file = new MenuItem(bar, SWT.CASCADE);
		file.setText("&File");
		myMenu = new Menu(myShell, SWT.DROP_DOWN);
		file.setMenu(myMenu);
		new MenuItem(myMenu, SWT.PUSH).setText("&Open");
	}

	@After
	public void closeShell() {
		myShell.dispose();
	}

	/** The texts of the menu's items, with separators as "-" and disabled items in brackets. */
	private String menuText() {
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : myMenu.getItems()) {
			// Separators are detected by their style bit, since they carry no text.
			String text = ((item.getStyle() & SWT.SEPARATOR) != 0) ? "-" : item.getText();
			texts.add(item.getEnabled() ? text : "[" + text + "]");
		}
		return texts.toString();
	}

	@Test
	public void showsTheNewestEntriesNumbered() {
		// Holds at most three entries. Compare the false in the second test, whose menu has no
		// separator before the entries.
		MRUMenuItems recent = new MRUMenuItems(myMenu, null, 3, true);
		recent.setText("(no files)");
		// With no entries, the text set above shows as one disabled item.
		assertEquals("[&Open, -, [(no files)]]", menuText());

		recent.addItem("a.txt");
		recent.addItem("b.txt");
		assertEquals("[&Open, -, &1 b.txt, &2 a.txt]", menuText());
		// Re-adding a.txt moves it to the top instead of duplicating it. After c.txt and d.txt,
		// the list [d, c, a] leaves out b.txt, the oldest, at the three-entry limit.
		recent.addItem("a.txt");
		recent.addItem("c.txt");
		recent.addItem("d.txt", "data");
		assertEquals("[&Open, -, &1 d.txt, &2 c.txt, &3 a.txt]", menuText());

		final List<Object> selected = new ArrayList<Object>();
		recent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				selected.add(event.widget.getData());
			}
		});
		// Item 2 is &1 d.txt, after Open and the separator. Its widget data is the same MRUItem as
		// getItems().get(0), and it carries the "data" passed to addItem.
		myMenu.getItem(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(1, selected.size());
		assertEquals("data", ((MRUItem) selected.get(0)).getData());
		assertSame(recent.getItems().get(0), selected.get(0));
	}

	/** Window preferences of an application. */
	static class WindowPreferences extends GUIApplicationPreferences {
	}

	@Test
	public void preferencesKeepTheListAndTheWindow() throws Exception {
		MRUMenuItems recent = new MRUMenuItems(myMenu, null, 5, false);
		recent.addItem("one.txt");
		recent.addItem("two.txt");
		WindowPreferences preferences = new WindowPreferences();
		preferences.saveMRUList(recent, "Recent");
		preferences.setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_WIDTH, 420);
		preferences.setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_HEIGHT, 310);
		preferences.setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_XLOC, 30);
		preferences.setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_YLOC, 40);
		preferences.save();

		// Disposing removes the old list's items from the menu, so only the restored entries
		// appear below.
		recent.dispose();
		MRUMenuItems restored = new MRUMenuItems(myMenu, null, 5, false);
		WindowPreferences reread = new WindowPreferences();
		// A second preferences object reads what save wrote, so the list comes back newest first.
		reread.restoreMRUList(restored, "Recent");
		assertEquals("[&Open, &1 two.txt, &2 one.txt]", menuText());

		// Applies the saved size and location, then keeps tracking the shell: moving and resizing
		// it updates the preference values without any further call.
		reread.setupShellFromPreferneces(myShell);
		assertEquals(new Point(420, 310), myShell.getSize());
		assertEquals(new Point(30, 40), myShell.getLocation());
		myShell.setSize(500, 350);
		myShell.setLocation(60, 70);
		assertEquals(500, reread.getIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_WIDTH));
		assertEquals(350, reread.getIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_HEIGHT));
		assertEquals(60, reread.getIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_XLOC));
		assertEquals(70, reread.getIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_YLOC));
		assertFalse(reread.hasProperty("MRUItemCount"));
	}
}
