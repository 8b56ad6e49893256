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
import org.junit.Test;

/**
 * A toggle button that swaps a short main area for a taller alternate one.
 */
public class CompositeToggleTest {

	/** Main area of one line, alternate area of four. */
	static class DetailsToggle extends CompositeToggle {
		Composite myArea;

		DetailsToggle(Composite parent, Button button) {
			super(parent, button);
			createMainComposite();
		}

		private void createArea(int lines) {
			myArea = new Composite(getParent(), SWT.NONE);
			myArea.setLayout(new GridLayout());
			for (int line = 0; line < lines; line++) {
				new Label(myArea, SWT.NONE).setText("Line " + line);
			}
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

	@Test
	public void eachPressSwapsTheAreasAndResizesTheShell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(new GridLayout());
		Button button = new Button(shell, SWT.PUSH);
		DetailsToggle toggle = new DetailsToggle(parent, button);
		button.setText("More");
		shell.setSize(300, 200);
		shell.open();
		int mainHeight = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		int shellHeight = shell.getSize().y;
		int shellWidth = shell.getSize().x;

		button.notifyListeners(SWT.Selection, new Event());
		assertEquals("Less", button.getText());
		assertEquals(4, toggle.myArea.getChildren().length);
		int growth = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT).y - mainHeight;
		assertTrue(growth > 0);
		assertEquals(shellHeight + growth, shell.getSize().y);
		assertEquals(shellWidth, shell.getSize().x);

		button.notifyListeners(SWT.Selection, new Event());
		assertEquals("More", button.getText());
		assertEquals(1, toggle.myArea.getChildren().length);
		assertEquals(shellHeight, shell.getSize().y);
		shell.dispose();
	}
}
