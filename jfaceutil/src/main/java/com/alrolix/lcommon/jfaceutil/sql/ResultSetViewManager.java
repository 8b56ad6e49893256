package com.alrolix.lcommon.jfaceutil.sql;

import com.alrolix.lcommon.jfaceutil.Messages;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * This utility class provides capability to manage the display of JDBC
 * ResultSets and update messages in a JFace TableViewer.
 */
public class ResultSetViewManager {

    /**
     * Constructor. The resultset text is logged through a
     * SystemOutStreamProvider.
     * 
     * @param table
     *            the SWT table widget that should be used to display resultsets
     *            and update messages in.
     * @param rowsEffectedTitle
     *            the title or header text to place in the table's one column
     *            when displaying update messages.
     * @param sqlResultsLogText
     *            A multi-line text widget used to display messages to the user
     *            about the SQL being executed and execute status.
     */
    public ResultSetViewManager(Table table, String rowsEffectedTitle,
            Text sqlResultsLogText) {

        this(table, rowsEffectedTitle, sqlResultsLogText, new SystemOutStreamProvider());
    }

    /**
     * Constructor
     * 
     * @param table
     *            The SWT table widget that should be used to display resultsets
     *            and update messages in.
     * @param rowsEffectedTitle
     *            The title or header text to place in the table's one column
     *            when displaying update messages.
     * @param sqlResultsLogText
     *            A multi-line text widget used to display messages to the user
     *            about the SQL being executed and execute status.
     * @param loggingStreamProvider
     *            An object that provides a stream that the contents of any
     *            resultset displayed can be written into.
     */
    public ResultSetViewManager(Table table, String rowsEffectedTitle,
            Text sqlResultsLogText, IStreamProvider loggingStreamProvider) {

        myTableViewer = new TableViewer(table);
        // Hash lookup speeds up mapping elements to table items, but it relies on the elements'
        // equals/hashCode. Row arrays compare by identity.
        myTableViewer.setUseHashlookup(true);

        myContentProvider = new ResultSetContentProvider(rowsEffectedTitle, loggingStreamProvider);
        myTableViewer.setContentProvider(myContentProvider);

        myLabelProvider = new ResultSetLabelProvider();
        myTableViewer.setLabelProvider(myLabelProvider);

        mySQLResultsLogText = sqlResultsLogText;
    }

    /**
     * Displays the results of the JDBC sql execution in the table. This method
     * handles displaying both resultsets and update messages as content in the
     * viewer.
     * 
     * @param statement
     *            a JDBC sql statement previously executed.
     * @throws SQLException
     *             on sql statement execution error.
     */
    public void displayResultSet(Statement statement)
            throws SQLException {

        // The order matters. The old columns are removed before the new input arrives, and the new
        // columns are inserted only after setInput has handed the statement to the content
        // provider.
        myContentProvider.removeColumns(myTableViewer);
        myTableViewer.setInput(statement);
        myContentProvider.insertColumns(myTableViewer);

        myTableViewer.refresh();

        Table table = myTableViewer.getTable();
        TableColumn[] columns = table.getColumns();

        // Columns are packed after refresh so their widths fit the rows just loaded.
        for (int index = 0; index < columns.length; index++) {
            columns[index].pack();
        }
    }

    /**
     * Clears the resultset display in the SQL results table.
     */
    public void clearResultSet() {

        myContentProvider.removeColumns(myTableViewer);
        // A null input leaves the viewer with no rows. The columns were already removed above.
        myTableViewer.setInput(null);
        myTableViewer.refresh();
    }

    /**
     * Returns the JDBC ResultSet metadata for the resultset currently loaded in
     * the viewer.
     * 
     * @return the resultset metadata object.
     */
    public ResultSetMetaData getMetaData() {
        if (myContentProvider == null) {
            return null;
        }

        return myContentProvider.getMetaData();
    }

    /**
     * Reports to the user the status of an execution. The report consists of
     * putting information about the result into the multiline text widget
     * responsible for SQL logging.
     * 
     * @param sql
     *            the SQL that was (attempted to be) executed.
     * @param status
     *            the status of the sql being execution. A severity value of
     *            IStatus.OK indicates success.
     * @param executionTime
     *            recorded time for SQL execution.
     */
    public void reportSQLStatus(String sql, IStatus status, long executionTime) {

        // A null text widget is allowed and turns status reporting into a no-op.
        if (mySQLResultsLogText == null) {
            // no text widget known
            return;
        }

        // Once the log passes 10000 characters it is wiped entirely, not trimmed. Its size
        // therefore stays near 10000 plus one entry.
        if (mySQLResultsLogText.getCharCount() > 10000) {
            // this buffer is too large; delete all of it's contents so it
            // doesn't get to big.
            mySQLResultsLogText.setText("");
        }

        StringBuffer newText = new StringBuffer();

        // A blank line separates entries only when earlier text exists, so a log that is empty or
        // was just wiped does not start with line breaks.
        if (mySQLResultsLogText.getCharCount() != 0) {
            newText.append("\r\n");
            newText.append("\r\n");
        }

        newText.append(sql);
        newText.append("\r\n");

        if (status.getSeverity() == IStatus.OK) {
            newText.append(Messages.getString("ResultSetViewManager.ExecutionOK")); //$NON-NLS-1$
        } else {
            newText.append(Messages.getString("ResultSetViewManager.ExecutionError")); //$NON-NLS-1$
            newText.append(status.getMessage());
        }
        newText.append("\r\n");
        newText.append(Messages.getFormattedString(
                "ResultSetViewManager.ElapsedTimeLabel", //$NON-NLS-1$
                Long.valueOf(executionTime)));

        // The row count is added only on success and is read from the table's current item count.
        // It assumes displayResultSet ran before this report.
        if (status.getSeverity() == IStatus.OK) {
            newText.append("\r\n");

            // this shuold be OK even if the table's done for the result set.
            int resultSetSize = myTableViewer.getTable().getItemCount();

            newText.append(Messages.getFormattedString(
                    "ResultSetViewManager.RowsRetrieved", Integer.valueOf( //$NON-NLS-1$
                            resultSetSize)));
        }

        // CRLF is appended as is, whatever the platform's line delimiter.
        mySQLResultsLogText.append(newText.toString());

        // set the selected text to the end of the log text so it scrolls to end
        // in view, so it's visible.
        mySQLResultsLogText.setSelection(mySQLResultsLogText.getCharCount());
        // Moving the caret to the end and then showing it scrolls the newest entry into view.
        mySQLResultsLogText.showSelection();
    }

    /**
     * Returns the table viewer used to display the results.
     */
    protected TableViewer getTableViewer() {
        return myTableViewer;
    }

    /**
     * The JFace TableViewer used to display resultsets and update messages.
     */
    private TableViewer myTableViewer;

    /**
     * An object that provides content for the table viewer.
     */
    private ResultSetContentProvider myContentProvider;

    /**
     * An object that provides labels for the content for the table viewer.
     */
    private ResultSetLabelProvider myLabelProvider;

    /**
     * Multiline text widget where status messages about the SQL being executed
     * and execute status are reported to the user
     */
    private Text mySQLResultsLogText = null;
}
