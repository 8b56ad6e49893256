/*
 * Tests a CompositeToggle subclass that rebuilds one area in the parent. A press of its push
 * button, or a direct performToggle call, should swap the one-label main area for the four-label
 * alternate area. The shell should then grow by the parent's extra height, and a second press
 * should restore the button text and the shell height. Each test gets a fresh shell holding a
 * gridded parent composite, opens it before any toggling, and disposes it afterwards.
 */
package com.alrolix.lcommon.swtutil.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A toggle button that swaps a short main area for a taller alternate one.
 */
public class CompositeToggleTest {

	/** Main area of one line, alternate area of four. */
	static class DetailsToggle extends CompositeToggle {
		/**
		 * Holds the area built last; both dispose methods free this one field, so they act on
		 * whichever area is current.
		 */
		Composite myArea;

		DetailsToggle(Composite parent, Button button) {
			super(parent, button);
			// Built here, after super returns, so the toggle starts out showing the one-line area.
			createMainComposite();
		}

		DetailsToggle(Composite parent) {
			super(parent);
			createMainComposite();
		}

		private void createArea(int lines) {
			myArea = new Composite(getParent(), SWT.NONE);
			myArea.setLayout(new GridLayout());
			for (int line = 0; line < lines; line++) {
				new Label(myArea, SWT.NONE).setText("Line " + line);
			}
			// moveAbove(null) puts the new area first among the parent's children, ahead of
			// anything else the parent holds.
			myArea.moveAbove(null);
		}

		@Override
		public String getButtonLabelShowMainComposite() {
			return "Less";
		}

		@Override
		public String getButtonLableShowAlternateComposite() {
			return "More";
		}

		@Override
		public void createMainComposite() {
			createArea(1);
		}

		@Override
		public void createAlternateComposite() {
			createArea(4);
		}

		@Override
		public void disposeMainComposite() {
			myArea.dispose();
		}

		@Override
		public void disposeAlternateComposite() {
			myArea.dispose();
		}
	}

	private Shell myShell;
	private Composite myParent;

	@Before
	public void openShell() {
		myShell = new Shell(Display.getDefault());
		myShell.setLayout(new GridLayout());
		myParent = new Composite(myShell, SWT.NONE);
		myParent.setLayout(new GridLayout());
	}

	@After
	public void closeShell() {
		myShell.dispose();
	}

	@Test
	public void eachPressSwapsTheAreasAndResizesTheShell() {
		Button button = new Button(myShell, SWT.PUSH);
		DetailsToggle toggle = new DetailsToggle(myParent, button);
		button.setText("More");
		myShell.setSize(300, 200);
		myShell.open();
		// Taken before the press, as the parent's preferred height with only the one-line area.
		int mainHeight = myParent.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		int shellHeight = myShell.getSize().y;
		int shellWidth = myShell.getSize().x;

		button.notifyListeners(SWT.Selection, new Event());
		assertEquals("Less", button.getText());
		assertEquals(4, toggle.myArea.getChildren().length);
		// growth is how much taller the parent's preferred height became with four lines; the
		// shell is expected to grow by exactly that and keep its width.
		int growth = myParent.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - mainHeight;
		assertTrue(growth > 0);
		assertEquals(shellHeight + growth, myShell.getSize().y);
		assertEquals(shellWidth, myShell.getSize().x);

		button.notifyListeners(SWT.Selection, new Event());
		assertEquals("More", button.getText());
		assertEquals(1, toggle.myArea.getChildren().length);
		// Back on the main area, the shell must return to its first height, so shrinking undoes
		// the growth exactly.
		assertEquals(shellHeight, myShell.getSize().y);
	}

	@Test
	public void directToggleLaysOutTheAlternateAreaAndGrowsTheShell() {
		// Built without a button, so only performToggle drives the swap.
		DetailsToggle toggle = new DetailsToggle(myParent);
		myShell.setSize(300, 200);
		myShell.open();
		int shellHeight = myShell.getSize().y;

		toggle.performToggle();
		assertEquals(4, toggle.myArea.getChildren().length);
		// A positive height shows the new area was laid out, not just created.
		assertTrue(toggle.myArea.getSize().y > 0);
		assertTrue(myShell.getSize().y > shellHeight);
	}
}
