/*
 * Passes each header click on a sort column to its table, which hands the current sort columns to
 * the table's sort listeners; default selection is ignored.
 */
package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MultiSortColumnListener implements SelectionListener {
	
	private MultiSortTable myTable;

	public MultiSortColumnListener(MultiSortTable table) {
		myTable = table;
	}
	
	public void widgetSelected(SelectionEvent event) {
		MultiSortTableColumn clickedColumn = (MultiSortTableColumn)event.widget;
		myTable.fireSortChangedEvent(clickedColumn);
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

}
