/*
 * Describes a sort change on a MultiSortTable: the table's current sort columns, the column the
 * user clicked, and which of Alt, Ctrl and Shift were held, read from the global key monitor when
 * the event is built.
 */
package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TypedEvent;

public class TableSortEvent extends TypedEvent {
  public MultiSortTableColumn[] sortOrder;
  public MultiSortTableColumn clickedColumn;
  public int stateMask;

  private static final long serialVersionUID = 5999976490478082793L;

  public TableSortEvent(MultiSortTable table, MultiSortTableColumn[] currentSort,
      MultiSortTableColumn changedColumn) {
    super(table);
    display = table.getDisplay();
    widget = table;
    this.sortOrder = table.getSortColumns(); 
    this.clickedColumn = changedColumn;
    // Each held modifier ORs its SWT bit into the mask, so with none held it stays zero.
    this.stateMask = 0;

    if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.ALT)) {
      stateMask |= SWT.ALT;
    }
    if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.CTRL)) {
      stateMask |= SWT.CTRL;
    }
    if (GlobalKeyMonitor.getInstance().isKeyDown(SWT.SHIFT)) {
      stateMask |= SWT.SHIFT;
    }
  }

}
