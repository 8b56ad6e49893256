/*
 * Puts a two-row TableViewer in an open shell and feeds DefaultEditorActivationStrategy a single
 * activation event aimed at the first cell of row 0. Between calls the test changes the event type
 * and the viewer's selection. A single click with one item selected opens the editor, while a
 * multi-item selection or a key press does not. A double click depends on state the strategy keeps
 * between calls: it is refused once after the selected item changes and accepted when repeated.
 */
package com.alrolix.lcommon.jfaceutil.viewers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * When a click opens the inline editor.
 */
public class DefaultEditorActivationStrategyTest {

	@Test
	public void singleClickOpensAndDoubleClickNeedsTheSameItem() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		TableViewer viewer = new TableViewer(shell, SWT.MULTI);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider());
		String first = "first";
		String second = "second";
		viewer.setInput(new String[] { first, second });
		shell.setSize(200, 200);
		// Opened and sized so that row 0 has bounds from which a cell can be found.
		shell.open();
		Rectangle bounds = viewer.getTable().getItem(0).getBounds(0);
		ColumnViewerEditorActivationEvent event = new ColumnViewerEditorActivationEvent(
				viewer.getCell(new org.eclipse.swt.graphics.Point(bounds.x + 2, bounds.y + 2)));
		DefaultEditorActivationStrategy strategy = new DefaultEditorActivationStrategy(viewer);

		viewer.setSelection(new StructuredSelection(first));
		event.eventType = ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION;
		assertTrue(strategy.isEditorActivationEvent(event));
		event.eventType = ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION;
		assertTrue(strategy.isEditorActivationEvent(event));

		// With second now selected, the first double click is refused and the same call repeated
		// is accepted.
		viewer.setSelection(new StructuredSelection(second));
		assertFalse(strategy.isEditorActivationEvent(event));
		assertTrue(strategy.isEditorActivationEvent(event));

		// A two-item selection refuses a click, and a key press is refused even with a single item
		// selected.
		viewer.setSelection(new StructuredSelection(new Object[] { first, second }));
		event.eventType = ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION;
		assertFalse(strategy.isEditorActivationEvent(event));
		event.eventType = ColumnViewerEditorActivationEvent.KEY_PRESSED;
		viewer.setSelection(new StructuredSelection(first));
		assertFalse(strategy.isEditorActivationEvent(event));
		shell.dispose();
	}
}
