/*
 * Tests MultiSortTable header clicks through a recording sort listener that turns each sort into a
 * string such as "Name+,Date-" in mySorts, so a whole click sequence is checked against one list.
 * A plain click sorts by the clicked column alone and flips its direction on a repeat click. With
 * Ctrl or Shift held, sent as KeyDown and KeyUp events to the table, a click adds a column as a
 * further key or flips one already present. The tests also check the arrow images and tooltips
 * that show the sort, and that single-column sort methods and plain tables are refused.
 */
package com.alrolix.lcommon.swtutil.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Header clicks on a multi-column sort table, with and without a held modifier key.
 */
public class MultiSortTableTest {

	private Shell myShell;
	private MultiSortTable myTable;
	private MultiSortTableColumn myName;
	private MultiSortTableColumn myDate;
	private MultiSortTableColumn mySize;
	/**
	 * One entry per sort event, in order; each entry lists the sort columns in priority order.
	 */
	private List<String> mySorts = new ArrayList<String>();

	@Before
	public void openTable() {
		myShell = new Shell(Display.getDefault());
		myTable = new MultiSortTable(myShell, SWT.BORDER);
		myName = column("Name");
		myDate = column("Date");
		mySize = column("Size");
		myTable.addSortListener(new TableSortAdaptor() {
			@Override
			public void performSort(MultiSortTableColumn[] sortColumns) {
				StringBuilder keys = new StringBuilder();
				for (MultiSortTableColumn column : sortColumns) {
					// The comma goes before every key but the first; SWT.UP is written as + and
					// any other direction as -.
					keys.append(keys.length() == 0 ? "" : ",").append(column.getText())
							.append(column.getSort() == SWT.UP ? "+" : "-");
				}
				mySorts.add(keys.toString());
			}
		});
		myShell.open();
	}

	@After
	public void closeShell() {
		myShell.dispose();
	}

	private MultiSortTableColumn column(String text) {
		MultiSortTableColumn column = new MultiSortTableColumn(myTable, SWT.NONE);
		column.setText(text);
		column.setWidth(80);
		return column;
	}

	private static void click(MultiSortTableColumn column) {
		// The blank event carries no state mask, so any held modifier must come from key events
		// sent earlier by key().
		column.notifyListeners(SWT.Selection, new Event());
	}

	/** Sends a key event to a widget of the display, as a held or released modifier. */
	private void key(int type, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		myTable.notifyListeners(type, event);
	}

	@Test
	public void plainClicksSortByTheClickedColumnAlone() {
		click(myName);
		click(myName);
		click(myDate);
		// Clicking Name twice gives Name+ then Name-, and Date then replaces Name as the only key,
		// starting ascending.
		assertEquals("[Name+, Name-, Date+]", mySorts.toString());
		assertEquals(SWT.NONE, myName.getSort());
		assertNull(myName.getImage());
		assertNull(myName.getToolTipText());
		assertNotNull(myDate.getImage());
		assertEquals("Date", myDate.getToolTipText());
		assertEquals(1, myTable.getSortColumns().length);

		// Closing the window frees the arrows, though it calls no column's dispose()
		Image arrow = myDate.getImage();
		myShell.dispose();
		assertTrue(arrow.isDisposed());
	}

	@Test
	public void modifierClicksAddKeysOrFlipThem() {
		click(myName);
		key(SWT.KeyDown, SWT.CTRL);
		click(myDate);
		click(myName);
		key(SWT.KeyUp, SWT.CTRL);
		key(SWT.KeyDown, SWT.SHIFT);
		click(mySize);
		key(SWT.KeyUp, SWT.SHIFT);
		// Trace: Name+; Ctrl with Date appends Date+; Ctrl with Name flips Name to Name- in first
		// place; Shift with Size appends Size+, so Shift acts like Ctrl here.
		assertEquals("[Name+, Name+,Date+, Name-,Date+, Name-,Date+,Size+]", mySorts.toString());
		// The tooltip lists every key in order, marking descending ones and leaving ascending ones
		// bare.
		assertEquals("Name descending, Date, Size", myDate.getToolTipText());
		assertEquals(myDate, myTable.getSortColumns()[1]);

		// Once the key is up, a click sorts by that column alone again
		click(myDate);
		// Date was ascending as a secondary key; the plain click flips it to descending and drops
		// Name and Size.
		assertEquals("Date-", mySorts.get(4));
		assertEquals("Date descending", myDate.getToolTipText());
		assertNull(mySize.getToolTipText());
	}

	@Test
	public void singleColumnSortAndPlainTablesAreRefused() {
		// Each lambda calls one inherited single-column sort method, and each must throw
		// UnsupportedOperationException or fail() ends the test.
		Runnable[] refusals = { () -> myTable.setSortColumn(myName), () -> myTable.getSortColumn(),
				() -> myTable.setSortDirection(SWT.UP), () -> myTable.getSortDirection() };
		for (Runnable refusal : refusals) {
			try {
				refusal.run();
				fail("single-column sort was accepted");
			} catch (UnsupportedOperationException expected) {
			}
		}
		try {
			// A MultiSortTableColumn needs a MultiSortTable parent, so a plain Table must be
			// rejected with IllegalArgumentException.
			new MultiSortTableColumn(new Table(myShell, SWT.NONE), SWT.NONE);
			fail("a plain table took a sort column");
		} catch (IllegalArgumentException expected) {
		}
	}
}
