/*
 * Callback that receives a TableSortEvent when a table's sort changes.
 */
package com.alrolix.lcommon.swtutil.widgets;

import java.util.EventListener;

public interface TableSortListener extends EventListener {

	void tableSortChanged(TableSortEvent event);

}
