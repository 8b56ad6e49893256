package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.swtutil.GlobalKeyMonitor;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This is a table that supports multiple columns that sort the list of
 * entries in the table. This provides a method to set the sort order to
 * display. The getSortColumns() method returns the columns currently set up
 * as sorting columns. Sort listeners are notified when the user clicks on a
 * column header.
 * 
 * <p>This provides more control over the SWT Table widget to render the
 * columns properly when sorted. This requires columns of type
 * MultiSortTableColumn to do the sorting correctly.
 * 
 * 
 * <p>SWT Styles Supported: <i>None Documented</i></li>
 */
public class MultiSortTable extends Table {

	/**
	 * Holds a list of all the columns that are currently displayed
	 * sorted. This list is replaced when the sort display is set.
	 */
	private Vector<MultiSortTableColumn> mySortList = new Vector<MultiSortTableColumn>();
	
	/**
	 * The flag to include at the end of the column header tooltip to
	 * indicate that the column is sorted in a descending sort.
	 */
	private static final String DEFAULT_DESCENDING_FLAG = "descending";
	
	/**
	 * The list of listeners for when the user changes any of the sort
	 * columns by clicking on the column headers.
	 */
	private Vector<TableSortListener> mySortListeners;
	
	/**
	 * The string to include in the tooltip of the column header when the
	 * column that contains it is set to sort descending.
	 */
	private String myDescendingText = DEFAULT_DESCENDING_FLAG;
	
	/**
	 * Constructs a new instance of this class given its parent
	 * and a style value describing its behavior and appearance.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent a widget which will be the parent of the new instance (cannot be null)
	 * @param style the style of widget to construct
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 *    <li>ERROR_INVALID_SUBCLASS - if this class is not an allowed subclass</li>
	 * </ul>
	 */
	public MultiSortTable(Composite parent, int style) {
		// The key monitor lets sort listeners read the modifier keys held during a header click.
		// Every table registers the same three keys on the shared instance.
		super(parent, style);
		
		// Add the key monitor for Shift, Ctrl, and Alt since they affect
		// multiple column table editing.
		final GlobalKeyMonitor keyMonitor = GlobalKeyMonitor.getInstance();
		keyMonitor.addKeyMonitor(SWT.ALT);
		keyMonitor.addKeyMonitor(SWT.CTRL);
		keyMonitor.addKeyMonitor(SWT.SHIFT);

		return;
	}

	/**
	 * Returns an array of the columns in the table that are currently set up
	 * as sorting columns in the order listed.
	 * 
	 * @return an ordered list of the sort columns displayed
	 */
	public MultiSortTableColumn[] getSortColumns() {
		checkWidget();
		// A copy is returned, so callers cannot change the internal sort list through the result.
		MultiSortTableColumn[] list = new MultiSortTableColumn[mySortList.size()];
		return mySortList.toArray(list);
	}

	/**
	 * Fills the sort columns displayed and the sort order. The sort columns
	 * must be displayed in the table (set into the table) or else the method
	 * will have no effect.
	 * 
	 * <p>Changing the sorted rows automatically sets all the column sort order
	 * flags that are not in the array to NONE (0).</p>
	 * 
	 * @param sortColumns the list of columns that are currently sorted. The
	 *        column references are copied. Uses properly set sort direction values.
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_INVALID_ARGUMENT - if sortColumns is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public void setSortDisplay(MultiSortTableColumn[] sortColumns) {
		// The null check comes before checkWidget, so a null argument is reported as
		// ERROR_INVALID_ARGUMENT even on a disposed widget.
		if (sortColumns == null) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		checkWidget();

		// Clear the current sort display.
		clearOldSort(Arrays.asList(sortColumns));

		for (int index = 0; index < sortColumns.length; index++) {
			// The columns are added as they are, with no check for duplicates or for whether they
			// belong to this table. Their directions must already be set with setSort.
			mySortList.add(sortColumns[index]);
		}

		// The tooltips are rebuilt after the list is replaced, because the text lists every sorted
		// column in order.
		updateColumnTooltips();
		
		return;
	}
	
	/**
	 * Fills the sort columns displayed and the sort order. The sort columns
	 * must be displayed in the table (set into the table) or else the method
	 * will have no effect.
	 * 
	 * <p>Changing the sorted rows automatically sets all the column sort order
	 * flags that are not in the array to NONE (0).  This will not affect the
	 * sort for any columns that are in sortColumns.</p>
	 * 
	 * @param sortColumns the collection of columns that are currently sorted.
	 *        This is not a deep-copy. Uses properly set sort direction values.
	 *        This iterates in the proper order to get the columns sorted.
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_INVALID_ARGUMENT - if sortColumns is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public void setSortDisplay(AbstractCollection<MultiSortTableColumn> sortColumns) {
		// Same as the array version. The order of the sort list follows the collection's iteration
		// order.
		if (sortColumns == null) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		checkWidget();

		// Clear the current sort display.
		clearOldSort(sortColumns);

		Iterator<MultiSortTableColumn> iter = sortColumns.iterator();
		while(iter.hasNext()) {
			MultiSortTableColumn curColumn = iter.next();
			mySortList.add(curColumn);
		}

		updateColumnTooltips();
		
		return;
	}
	
	/**
	 * Sets the text to include in the tooltip of the header when a column
	 * is sorted descending. This defaults to descending.
	 * 
	 * @param descending the text to append for descending columns
	 * 
	 * @see getDescendingText
	 */
	public void setDescendingText(String descending) {
		myDescendingText = descending;
	}
	
	/**
	 * Adds a listener that is called when the user changes the sort order
	 * by clicking on a column header.
	 * 
	 * @param listener the listener to listen for the table sorted events
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_INVALID_ARGUMENT - if the listener is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public void addSortListener(TableSortListener listener) {
		if (listener == null) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		checkWidget();

        if (mySortListeners == null) {
            mySortListeners = new Vector<TableSortListener>();
        }
        
        // The check for duplicates means a listener added twice is notified only once per click.
        if (!mySortListeners.contains(listener)) {
            mySortListeners.add(listener);
        }
        
        return;
    }

	/**
	 * Removes the listener from listening for changes to the sort order.
	 * 
	 * @param listener the listener to remove
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_INVALID_ARGUMENT - if the listener is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public void removeSortListener(TableSortListener listener) {
		if (listener == null) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		checkWidget();

		// Removing a listener that was never added, or removing one before any were added, does
		// nothing.
		if (mySortListeners != null && mySortListeners.contains(listener)) {
            mySortListeners.remove(listener);
        }

        return;
    }

	/**
	 * Gets the text that is to be appended to header tooltips when a column
	 * is sorted descending. This is set to descending by default.
	 * @return the text appended for descending columns
	 * 
	 * @see setDescendingText
	 */
	public String getDescendingText() {
		return myDescendingText;
	}

	/**
	 * Clears the sort display of the current so that no column is sorted, but
	 * the column direction flags for each column that is not in the newSortColumns 
	 * collection is set to NONE (0).
	 * 
	 * @param newSortColumns the collection of columns that might be displayed
	 *        in the sort.  This is really just to check for a reference to see
	 *        if the column should is in the collection.  This is not modified,
	 *        and the objects can be null.
	 */
	private void clearOldSort(Collection<MultiSortTableColumn> newSortColumns) {
		checkWidget();

		// Set all the non-sorted columns

		Iterator<MultiSortTableColumn> iter = mySortList.iterator();
		while(iter.hasNext()) {
			MultiSortTableColumn curColumn = iter.next();
			// A column that stays in the new sort keeps its tooltip here. updateColumnTooltips
			// then overwrites it.
			if (newSortColumns == null || !newSortColumns.contains(curColumn)) {
				curColumn.setSort(SWT.NONE);
				// A null tooltip removes the header tooltip.
				curColumn.setToolTipText(null);
			}
		}
		// The list is cleared even for columns that are kept. The callers then add the new list
		// back in full.
		mySortList.clear();
	}
	

	/**
	 * Updates the column tooltips currently displayed in the column headers to indicate the columns
	 * that are currently sorted. This has the names listed separated by commas and maximum of one
	 * white space between the term "descending" and the end of the column name.
	 */
	private void updateColumnTooltips() {
		// Example: Name ascending, then Date descending, gives "Name, Date descending".
		StringBuffer toolTipBuffer = new StringBuffer();
		Iterator<MultiSortTableColumn> iter = mySortList.iterator();
		while(iter.hasNext()) {
			MultiSortTableColumn curColumn = iter.next();
			toolTipBuffer.append(curColumn.getText());
			if (curColumn.getSort() == SWT.DOWN) {
				toolTipBuffer.append(' ');
				toolTipBuffer.append(getDescendingText());
			}
			if (iter.hasNext()) {
				toolTipBuffer.append(", ");
			}
		}
		String toolTip = toolTipBuffer.toString();

		// Update the headers of the columns with tool tips.
		TableColumn[] columns = getColumns();
		for (int index = 0; index < columns.length; index++) {
			// Some columns might not be MultiSortTableColumns
			if (!(columns[index] instanceof MultiSortTableColumn)) continue;
			
			// Only columns whose sort is not NONE receive the combined tooltip. A column with a
			// direction that is not in the sort list also gets it.
			if (((MultiSortTableColumn)columns[index]).getSort() != SWT.NONE) {
				columns[index].setToolTipText(toolTip);
			}
		}
	}

    // Allows this class to subclass the SWT Table widget.
    protected void checkSubclass() {}

    /**
     * Calling this will always result in an UnsupportedOperationException.
     * Use the setSortDisplay method instead.
     */
    public TableColumn getSortColumn() {
        // Single-column sort state is not supported because the sort is spread across several
        // MultiSortTableColumn objects.
        throw new UnsupportedOperationException("MultiSortTable does not " +
                                                "support this operation.");
    }
    
    /**
     * Calling this will always result in an UnsupportedOperationException.
     * The sort direction for each column should be retrieved from the 
     * MultiSortTableColumn object that represents it.
     */
    public int getSortDirection() {
        throw new UnsupportedOperationException("MultiSortTable does not " +
        "support this operation.");
    }

    /**
     * Calling this will always result in an UnsupportedOperationException.
     * Use the setSortDisplay method instead.
     */
    public void setSortColumn(TableColumn column) {
        throw new UnsupportedOperationException("MultiSortTable does not " +
                                                "support this operation.");
    }

    /**
     * Calling this will always result in an UnsupportedOperationException.
     * Use the setSortDisplay method instead.
     */
    public void setSortDirection(int direction) {
		throw new UnsupportedOperationException("MultiSortTable does not " +
		"support this operation.");
	}
	
	/**
	 * Fires the sort state changed event for this table.
	 * 
	 * @param clickedColumn the column whose header was clicked
	 */
    void fireSortChangedEvent(MultiSortTableColumn clickedColumn) {
    	// The event holds a snapshot of the current sort columns taken before any listener runs.
    	// Listeners are expected to decide the new order and call setSortDisplay.
    	TableSortEvent event =
    		new TableSortEvent(this, getSortColumns(), clickedColumn);
    	
    	// The event is built even when there are no listeners. This keeps the snapshot in place,
    	// at the cost of one array copy.
    	if (mySortListeners == null) {
    		return;
    	}
    	
    	Iterator<TableSortListener> iter = mySortListeners.iterator();
    	while(iter.hasNext()){
    		TableSortListener curListener = iter.next();
    		// Iterating the Vector directly means a listener that adds or removes listeners during
    		// the callback causes a ConcurrentModificationException.
    		curListener.tableSortChanged(event);
    	}
		
		return;
	}

}
