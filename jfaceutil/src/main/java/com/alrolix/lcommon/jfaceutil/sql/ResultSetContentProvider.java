package com.alrolix.lcommon.jfaceutil.sql;

import com.alrolix.lcommon.jfaceutil.Messages;
import com.alrolix.lcommon.util.ApplicationPolicy;
import com.alrolix.lcommon.util.sql.SQLType;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class provides a ContentProvider for a JFace TableViewer to display a
 * JDBC ResultSet or an update message as a TableViewer.
 */
public class ResultSetContentProvider implements IStructuredContentProvider {

    /**
     * Constructor for ResultSetContentProvider
     * 
     * @param title
     *            the title or header for the result set column.
     * @param loggingStreamProvider
     *            An object that provides a stream that the contents of the
     *            resultset can be written into. The stream is closed through
     *            the provider once the input has been read.
     */
    public ResultSetContentProvider(String title,
            IStreamProvider loggingStreamProvider) {
        // Title shown as the single column header when the input produced an update count instead
        // of a result set.
        myRowsEffectedTitle = title;
        // The provider's stream is opened and closed again on every inputChanged call that has a
        // statement.
        myStreamProvider = loggingStreamProvider;
    }

    /**
     * Returns the JDBC ResultSet metadata for the resultset currently loaded in
     * the viewer.
     * 
     * @return the resultset metadata object.
     */
    public ResultSetMetaData getMetaData() {
        // Returns null when there is no current result set, or when its metadata cannot be read.
        if (myResults == null) {
            return null;
        }

        ResultSetMetaData metaData = null;
        try {
            metaData = myResults.getMetaData();
        } catch (SQLException e) {
            // PENDING: report errors
            e.printStackTrace();
            metaData = null;
        }
        return metaData;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {

        return myRows.toArray();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
        // Closing the statement also drops the result set reference.
        closeStatement();
        myRows = null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        if (!(viewer instanceof TableViewer)) {
            throw new IllegalArgumentException(
                    "ResultSetContentProvider only valid for TableViewers");
        }

        // newInput can be null for the case where viewer.setInput(null);
        // is requested to clear the viewer.
        if (newInput != null && !(newInput instanceof Statement)) {
            throw new IllegalArgumentException(
                    "ResultSetContentProvider only valid for SQL Statment objects");
        }

        // The viewer hands back its previous input, which should be the statement this provider
        // last read.
        assert oldInput == myStatement : "Viewer's old input does not match content provider's";

        // Clear the cached rows and any earlier read error first, so insertColumns never reports
        // an error from a previous input.
        myRows = null;
        myReadError = null;

        // Close the previous statement before myStatement is replaced, or it could no longer be
        // reached to close it.
        closeStatement();

        if (newInput == null) {
            // no new input has been provided
            return;
        }

        myStatement = (Statement) newInput;

        try {
            // initialize list of rows
            // PENDING: support result sets that are too large?

            myResults = myStatement.getResultSet();
            // getResultSet gives null when the current result is an update count, which selects
            // the update branch below.
            PrintStream logStream = myStreamProvider.getStream();

            if (myResults != null) {
                if (myStreamProvider.includeSeparatorLine()) {
                    logStream.println("----Begin Query Results-----");
                }

                ResultSetMetaData metadata = myResults.getMetaData();
                int numColumns = metadata.getColumnCount();

                if (myStreamProvider.includeTitleLine()) {
                    for (int colIndex = 0; colIndex < numColumns; colIndex++) {
                        String colName;

                        // JDBC columns are 1-based, so loop index 0 reads column 1.
                        colName = metadata.getColumnLabel(colIndex + 1);
                        logStream.print(colName);

                        // The separator goes only between values: three columns are written as "a,
                        // b, c".
                        if (colIndex != numColumns - 1) {
                            logStream.print(", ");
                        }
                    }
                    logStream.println("");
                }

                // All rows are read here and cached, and getElements returns only this cache.
                // insertColumns later reads only the metadata.
                myRows = new Vector<Object[]>();

                while (myResults.next()) {
                    Object[] row = new Object[numColumns];

                    for (int colIndex = 0; colIndex < numColumns; colIndex++) {
                        row[colIndex] = myResults.getObject(colIndex + 1);

                        if (row[colIndex] != null) {
                            logStream.print(row[colIndex].toString());
                        } else {
                            logStream
                                    .print(Messages
                                            .getString("ResultSetContentProvider.null")); //$NON-NLS-1$
                        }

                        if (colIndex != numColumns - 1) {
                            logStream.print(", ");
                        }
                    }

                    logStream.println("");

                    myRows.add(row);
                }

                if (myStreamProvider.includeSeparatorLine()) {
                    logStream.println("----End Query Results-----");
                }
            } else {
                // An update becomes one row with one cell holding the update count as text. This
                // matches the single column that insertColumns creates when there is no result
                // set.
                logStream.println(new StringBuilder("Updated ").append(
                        myStatement.getUpdateCount()).append(" rows.")
                        .toString());

                myRows = new Vector<Object[]>();
                Object[] row = new Object[1];
                row[0] = new StringBuilder()
                        .append(myStatement.getUpdateCount()).toString();
                myRows.add(row);
            }
        } catch (SQLException e) {
            // No rows are shown, and insertColumns throws the error for the caller to report
            e.printStackTrace();
            // Use an empty list so getElements still returns an empty array. The error is kept for
            // insertColumns to throw.
            myRows = new Vector<Object[]>();
            myReadError = e;
        } finally {
            // Close the stream in finally so it is closed through the provider whether reading
            // succeeded or failed.
            myStreamProvider.closeStream();
        }

    }

    /**
     * Inserts the columns for the viewer input resultset. This is only valid if
     * the viewer content provider has previously been called via viewer.setInut();
     * 
     * @param viewer
     *            the viewer to add the colums to. Must have this content
     *            provider.
     * @return the number of columns added.
     * @throws SQLException
     *             on SQL excecution error, or the error that reading the input
     *             stopped on.
     */
    public int insertColumns(Viewer viewer) throws SQLException {
        if (!(viewer instanceof TableViewer)) {
            throw new IllegalArgumentException(
                    "ResultSetContentProvider only valid for TableViewers");
        }

        // The input could not be read
        if (myReadError != null) {
            // Throw the error recorded by inputChanged, so the caller reports it while it sets up
            // the columns.
            throw myReadError;
        }

        TableViewer tableViewer = (TableViewer) viewer;

        Table table = tableViewer.getTable();

        // setup columns
        // PENDING support result sets with large number of columns
        int numColumns = 0;

        if (myResults != null) {
            ResultSetMetaData metadata = myResults.getMetaData();
            numColumns = metadata.getColumnCount();

            for (int col = 1; col <= numColumns; col++) {
                int alignment = SWT.LEFT;

                // Numeric column types are right-aligned, and all other types are left-aligned.
                if (SQLType.isNumeric(metadata.getColumnType(col))) {
                    // PENDING: Move this knowledge to SQLType util class.
                    alignment = SWT.RIGHT;
                } else {
                    alignment = SWT.LEFT;
                }
                TableColumn curColumn = new TableColumn(table, alignment);

                String curColumnName = metadata.getColumnLabel(col);

                // Column title
                curColumn.setText(curColumnName);

            }
        } else {
            // There is no result set, so a single centered column titled with the constructor's
            // title holds the update count row.
            numColumns = 1;

            // No results to browse; this was probably an update or insert
            // statement.
            // Construct a Table Viewer with the string:
            TableColumn curColumn = new TableColumn(table, SWT.CENTER);

            curColumn.setText(myRowsEffectedTitle);
        }

        return numColumns;
    }

    /**
     * Removes all columns from the viewers cursor.
     * 
     * @param viewer
     *            the viewer to remove the colums from. Must have this content
     *            provider.
     */
    public void removeColumns(Viewer viewer) {
        if (!(viewer instanceof TableViewer)) {
            throw new IllegalArgumentException(
                    "ResultSetContentProvider only valid for TableViewers");
        }

        TableViewer tableViewer = (TableViewer) viewer;

        Table table = tableViewer.getTable();

        // The table may already be disposed while the viewer is torn down; then there are no
        // columns to remove.
        if (table == null || table.isDisposed()) {
            return;
        }

        TableColumn[] columns = table.getColumns();

        for (int index = 0; index < columns.length; index++) {
            columns[index].dispose();
        }
    }

    /**
     * Closes the current Statement, if one is open. Sets the current statement
     * and result set to null. Sets the result set to null.
     */
    private void closeStatement() {
        if (myStatement == null) {
            return;
        }

        try {
            myStatement.close();
            myStatement = null;
            myResults = null;
        } catch (SQLException e) {
            // PENDING: report errors

            ApplicationPolicy.getLog().log(e);
        }
    }

    private Statement myStatement = null;

    /**
     * Rows cached to be displayed in the viewer.
     */
    private Vector<Object[]> myRows;

    /**
     * The result set being browsed.
     */
    private ResultSet myResults;

    /**
     * The title displayed in the table cursor's only row and column when there
     * are no rows in the result set
     */
    private String myRowsEffectedTitle;

    private IStreamProvider myStreamProvider;

    /**
     * The error that reading the current input stopped on, or null.
     */
    private SQLException myReadError;
}
