package com.alrolix.lcommon.jfaceutil.sql;

import com.alrolix.lcommon.jfaceutil.Messages;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class provides a LabelProvider for the TableViewer used to display the
 * results of a JDBC query (resultset) or an update message.
 */
public class ResultSetLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        // Assertions run only with -ea, so the instanceof check below must still guard against
        // non-array elements; it returns null in that case.
        assert element instanceof Object[] : "Invalid element passed to label provider.";

        if (!(element instanceof Object[])) {
            return null;
        }

        Object[] rowData = (Object[]) element;

        // PENDING: support large number of columns
        assert rowData.length > columnIndex : "Invalid column passed to label provider.";

        // With assertions off, a columnIndex past the end of the row throws
        // ArrayIndexOutOfBoundsException here.
        Object colDataObj = rowData[columnIndex];
        // A null cell shows the localized null text instead of an empty cell.
        String columnText = Messages
                .getString("ResultSetContentProvider.null"); //$NON-NLS-1$

        if (colDataObj != null) {
            columnText = colDataObj.toString();
        }

        return columnText;
    }

}
