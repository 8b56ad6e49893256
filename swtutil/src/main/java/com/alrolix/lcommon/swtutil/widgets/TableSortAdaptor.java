package com.alrolix.lcommon.swtutil.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;

/**
 * This class performs the standard handling of a table sort. It will fire the
 * abstract method performSort with the newly determined sort order, passed as
 * an array of columns by sort key.
 */
public abstract class TableSortAdaptor implements TableSortListener {
  
  @Override
  public void tableSortChanged(TableSortEvent event) {
    // Copied so the event's array is left as it was while the order is rebuilt here.
    Vector<MultiSortTableColumn> newSortOrder = new Vector<MultiSortTableColumn>();
    
    for (int index = 0; index < event.sortOrder.length; index++) {
      newSortOrder.add(event.sortOrder[index]);
    }

    MultiSortTable table = (MultiSortTable) event.getSource();
    boolean addSortKeyDown = false;

    // Ctrl or Shift held adds the clicked column to the existing sort
    if (((event.stateMask & SWT.CTRL) == SWT.CTRL)
        || ((event.stateMask & SWT.SHIFT) == SWT.SHIFT)) {
      addSortKeyDown = true;
    }

    if (addSortKeyDown) {
      // With a modifier held, UP becomes DOWN and DOWN or NONE becomes UP.
      int orgSortDir = event.clickedColumn.getSort();
      int newSortDir;
      if (orgSortDir == SWT.UP) {
        newSortDir = SWT.DOWN;
      } else if (orgSortDir == SWT.DOWN) {
        newSortDir = SWT.UP;
      } else {
        newSortDir = SWT.UP;
      }
      event.clickedColumn.setSort(newSortDir);
      // Only a column with no sort yet is appended as the last key; a column already sorted keeps
      // its place and only flips direction.
      if (orgSortDir == SWT.NONE) {
        newSortOrder.add(event.clickedColumn);
      } else if (newSortDir == SWT.NONE) {
        newSortOrder.remove(event.clickedColumn);
      }
    } else {
      // A plain click makes the clicked column the only sort key: UP flips to DOWN, anything else
      // starts at UP.
      int orgSortDir = event.clickedColumn.getSort();
      int newSortDir = SWT.UP;
      
      if (orgSortDir == SWT.UP) {
        newSortDir = SWT.DOWN;
      }
      event.clickedColumn.setSort(newSortDir);
      newSortOrder.clear();
      newSortOrder.add(event.clickedColumn);
    }

    // performSort runs before the table's sort display is updated.
    MultiSortTableColumn[] list = new MultiSortTableColumn[newSortOrder.size()];
    performSort(newSortOrder.toArray(list));
    table.setSortDisplay(newSortOrder);
  }

  public abstract void performSort(MultiSortTableColumn[] sortColumns);

}
