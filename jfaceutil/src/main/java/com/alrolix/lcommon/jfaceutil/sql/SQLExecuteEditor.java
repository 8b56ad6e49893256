package com.alrolix.lcommon.jfaceutil.sql;

import com.alrolix.lcommon.jfaceutil.ErrorReporting;
import com.alrolix.lcommon.jfaceutil.ErrorUtil;
import com.alrolix.lcommon.jfaceutil.Messages;
import com.alrolix.lcommon.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A SWT control for a SQL Editor, where SQL statetments can be entered and
 * executed, within the context of a JDBC connection.
 */
public class SQLExecuteEditor extends Composite {

    /**
     * Constructor
     * 
     * @param parent
     *            the parent control for this object
     * @param style
     *            the style to render this object with. Currently The only valid
     *            style bit is SWT.SIMPLE mode
     */
    public SQLExecuteEditor(Composite parent, int style) {
        super(parent, style);

        // Only SWT.SIMPLE is checked here; every style bit is still passed to Composite. Simple
        // mode leaves out the label and the execute button.
        if ((style & SWT.SIMPLE) > 0) {
            myShowSimpleMode = true;
        }

        // The shell is kept as the busy-indicator display, the status plugin id and the error
        // dialog parent.
        myShell = parent.getShell();

        // Must run after myShowSimpleMode is set, because initialize decides from it whether to
        // build the label and button.
        initialize();
    }

    /**
     * Sets the listener for SQL execution events.
     * 
     * @param listener
     *            the listener to set
     */
    public void addExecuteListener(SQLExecuteEditorListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "Argument 'listener' must not be null.");
        }

        // Only one listener is held. A second add throws instead of replacing the first.
        if (myExecuteListener != null) {
            // PENDING: enable multiple listeners
            throw new IllegalArgumentException(
                    "There can only be one execute listener at a time");
        }

        myExecuteListener = listener;
    }

    /**
     * Removes the specified listener if it's the current listener.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeExecuteListener(SQLExecuteEditorListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "Argument 'listener' must not be null.");
        }

        // A listener that isn't the current one is ignored.
        if (listener == myExecuteListener) {
            myExecuteListener = null;
        }
    }

    /**
     * Sets the JDBC connection to be associated with this editor. The
     * connection is the one that queries will be executed by this editor.
     * 
     * @param connectionToExecuteOn
     *            The connection the queries will be excecuted by when attempted
     *            to be executed by this instance.
     */
    public void setConnection(Connection connectionToExecuteOn) {
        myConnection = connectionToExecuteOn;

        // Enable/disable the editor based on the connection's state (open vs.
        // closed)
        // A null connection will also cause the editor to be disabled.
        boolean enableEitor = true;

        if (connectionToExecuteOn == null) {
            enableEitor = false;
        }

        // A null connection, a closed one, or one whose state can't be queried disables the
        // editor.
        try {
            if (connectionToExecuteOn != null && connectionToExecuteOn.isClosed()) {
                enableEitor = false;
            }
        } catch (SQLException e) {

            // PENDING: log execption and report to user

            // Disable if the connection can't be queried.

            enableEitor = false;
        }

        setEnabled(enableEitor);
    }

    /**
     * Gets the JDBC connection associated with this editor. The connection is
     * the one that queries will be executed by this editor.
     * 
     * @return the connection the queries will be excecuted by when attempted to
     *         be executed by this instance.
     */
    public Connection getConnection() {
        return myConnection;
    }

    /**
     * Selects all SQL text in the editor.
     */
    public void selectAllSQL() {
        myQueryStringEditor.selectAll();
    }

    /**
     * Selects the SQL in the query editor associated with the current line
     * location of the editors cursor.
     */
    public void selectCurrentLineSQL() {
        String lineDelimiter = myQueryStringEditor.getLineDelimiter();
        String text = myQueryStringEditor.getText();
        // The caret's line counted in the text's own line delimiters, since a wrapped line takes
        // several lines on screen.
        int selectLine = text.substring(0, myQueryStringEditor.getCaretPosition())
                .split(Pattern.quote(lineDelimiter), -1).length - 1;

        if (text == null) {
            myQueryStringEditor.clearSelection();
        }

        // Calculate the selection based off of the line the user is on.
        int startLoc = 0;

        // Skip one delimiter per preceding line. For "a\nbb\nc" with the caret at 4, the prefix
        // "a\nbb" splits into 2 parts, so selectLine is 1 and startLoc becomes 2. The limit -1
        // keeps a trailing empty part, so a caret just after a delimiter counts as being on the
        // next line.
        for (int iLine = 0; iLine < selectLine; iLine++) {
            startLoc = text.indexOf(lineDelimiter, startLoc)
                    + lineDelimiter.length();
        }

        // In the example, the next delimiter after 2 is at 4, which selects "bb".
        int endLoc = text.indexOf(lineDelimiter, startLoc);

        // The last line has no trailing delimiter, so it runs to the end of the text.
        if (endLoc == -1) {
            endLoc = text.length();
        }

        myQueryStringEditor.setSelection(startLoc, endLoc);
    }

    /**
     * Executes the currently selected text in the text editor.
     */
    public void executeSelectedSQL() {
        // The runnable runs on the calling UI thread and shows a busy cursor until every statement
        // has finished.
        BusyIndicator.showWhile(myShell.getDisplay(), new Runnable() {
            public void run() {
                String selectedSQL = myQueryStringEditor.getSelectionText();

                try {
                    // With no open connection nothing runs, and no events or dialog are produced.
                    if (myConnection == null || myConnection.isClosed()) {
                        return;
                    }

                    // Let listeners know that we're about to start executing
                    // an entire set queries
                    fireAboutToExecuteSQLSetEvent(selectedSQL);

                    // Only semicolons outside single-quoted literals split the selection.
                    String[] sqlStatements = splitSQLBySemiColon(selectedSQL);

                    // Collects one child status per statement actually executed, in order.
                    // MultiStatus raises its own severity to the worst child's.
                    MultiStatus sqlStatuses = new MultiStatus(myShell
                            .getText(), IStatus.INFO, "",
                            null); //$NON-NLS-1$

                    long totalExecutionTime = 0;

                    for (int index = 0; index < sqlStatements.length; index++) {
                        // Empty pieces, for example from ";;" or a trailing ";", are skipped
                        // without firing any event.
                        if (sqlStatements[index] == null
                                || sqlStatements[index].length() == 0) {
                            continue;
                        }

                        // Let listeners know that we're about to start executing
                        // a query against the database that's been selected
                        fireAboutToExecutionEvent(sqlStatements[index]);

                        // Execute the query

                        Statement statement;

                        // Each statement gets its own JDBC Statement. It is handed to the listener
                        // with the execution event and is not closed here.
                        statement = myConnection.createStatement();

                        boolean hasResultSet; // records if there is a result
                        // set

                        long startTime = System.currentTimeMillis();

                        try {
                            hasResultSet = statement.execute(sqlStatements[index]);

                            // Measured before the commit below, so commit time is not included.
                            long executionTime = System.currentTimeMillis()
                                    - startTime;

                            fireExecutionEvent(sqlStatements[index], statement,
                                    hasResultSet, executionTime,
                                    Status.OK_STATUS);

                            totalExecutionTime += executionTime;

                            sqlStatuses.add(Status.OK_STATUS);

                            // Commit when autocommit turned off.
                            
                            if (!myConnection.getAutoCommit()) {
                                myConnection.commit();
                            }
                        } catch (SQLException exception) {

                            // A failed rollback is ignored so the statement's own error is still
                            // recorded and reported.
                            try {
                                // Roll back on any statement.
                                myConnection.rollback();
                            } catch (SQLException e1) {
                                // PENDING: report error
                            }

                            // Record the failure in the statuses and carry on
                            // with the next statement.

                            String message = Messages.getFormattedString(
                                    "SQLQueryEditor.ExecuteError", //$NON-NLS-1$
                                    new Object[] {
                                            exception.getSQLState(),
                                            exception
                                                    .getLocalizedMessage() });

                            MultiStatus status = ErrorUtil
                                    .createStatusFromSQLException(myShell
                                            .getText(), message, exception);

                            sqlStatuses.add(status);

                            long executionTime = System.currentTimeMillis()
                                    - startTime;

                            // A failed statement is reported with hasResultSet false and its error
                            // status, and the loop goes on with the next statement.
                            fireExecutionEvent(sqlStatements[index], statement,
                                    false, executionTime, status);

                            totalExecutionTime += executionTime;
                            
                            
                        }
                    }
                    
                    fireSetExecutionCompleteEvent(selectedSQL, totalExecutionTime, sqlStatuses);

                } catch (SQLException exception) {
                    try {
                        // Roll back on any statement.
                        myConnection.rollback();
                    } catch (SQLException e1) {
                        // PENDING: report error
                    }

                    String message = Messages.getFormattedString(
                            "SQLQueryEditor.ExecuteError", //$NON-NLS-1$
                            new Object[] {
                                    exception.getSQLState(),
                                    exception.getLocalizedMessage() });

                    MultiStatus status = ErrorUtil.createStatusFromSQLException(
                            myShell.getText(), message, exception);

                    ErrorReporting.openErrorDialog(myShell, status);
                }
            }
        });

    }

    /*
     * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The button exists only outside simple mode.
        if (!myShowSimpleMode) {
            myExecuteButton.setEnabled(enabled);
        }

        myQueryStringEditor.setEnabled(enabled);
    }

    /**
     * Gets the contents of the text editor.
     */
    public String getText() {
        // checkWidget throws if the control is disposed or is called off the UI thread.
        checkWidget();

        return myQueryStringEditor.getText();
    }

    /**
     * Sets the contents of the text editor shown in the control.
     * 
     * @param queryString
     *            the text for the editor to show
     */
    public void setText(final String queryString) {
        checkWidget();

        myQueryStringEditor.setText(queryString);
    }

    /**
     * This method initializes the SQL Query editor and adds to listeners to it.
     */
    private void initialize() {
        setSize(new Point(300, 200));

        GridLayout queryEditorGridLayout = new GridLayout();
        queryEditorGridLayout.marginHeight = 8;
        queryEditorGridLayout.marginWidth = 8;
        setLayout(queryEditorGridLayout);

        if (!myShowSimpleMode) {
            Label queryLabel = new Label(this, SWT.NONE);
            queryLabel.setText(Messages
                    .getString("SQLQueryEditor.EditorLabel")); //$NON-NLS-1$
        }

        // With WRAP, screen lines and text lines differ, which is why selectCurrentLineSQL counts
        // line delimiters itself.
        myQueryStringEditor = new Text(this, SWT.BORDER | SWT.V_SCROLL
                | SWT.WRAP | SWT.MULTI);

        GridData gridDataEditor = new GridData();
        gridDataEditor.horizontalAlignment = GridData.FILL;
        gridDataEditor.verticalAlignment = GridData.FILL;
        gridDataEditor.grabExcessHorizontalSpace = true;
        gridDataEditor.grabExcessVerticalSpace = true;

        myQueryStringEditor.setLayoutData(gridDataEditor);

        if (!myShowSimpleMode) {
            createExecuteButtonRow();
        }
    }

    /**
     * Creates and configures the execute button row as a composite contained in
     * the controls area. This method does not create the button if the control
     * is in simple mode.
     */
    private void createExecuteButtonRow() {
        RowLayout buttonRowLayout = new RowLayout();
        buttonRowLayout.marginBottom = 0;
        buttonRowLayout.marginHeight = 0;
        buttonRowLayout.marginLeft = 0;
        buttonRowLayout.marginRight = 0;
        buttonRowLayout.marginTop = 0;
        buttonRowLayout.spacing = 8;

        Composite executeButtonComposite = new Composite(this, SWT.NONE);

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.END;
        gridData.verticalAlignment = GridData.CENTER;

        executeButtonComposite.setLayoutData(gridData);

        myExecuteButton = new Button(executeButtonComposite, SWT.NONE);
        myExecuteButton.setText(Messages
                .getString("SQLQueryEditor.ExecuteButtonText")); //$NON-NLS-1$

        ExecuteWidgetListener executeWidgetListener = new ExecuteWidgetListener();
        myExecuteButton.addSelectionListener(executeWidgetListener);

        RowData rowData = new RowData();
        rowData.width = 70;

        myExecuteButton.setLayoutData(rowData);

        executeButtonComposite.setLayout(buttonRowLayout);
    }

    /**
     * Let listeners know that we're about to start executing an entire set
     * queries.
     * 
     * @param set
     *            the actual SQL String for the set of queries.
     */
    protected void fireAboutToExecuteSQLSetEvent(String set) {
        if (myExecuteListener == null) {
            return;
        }

        // The -1 execution time marks an event fired before anything has been timed.
        SQLExecuteEditorEvent executionEvent = new SQLExecuteEditorEvent(this,
                set, null, false, -1, Status.OK_STATUS);

        myExecuteListener.querySetToBeExecuted(executionEvent);
    }

    /**
     * Let listeners know that we just executed an entire set queries.
     * 
     * @param set
     *            the actual SQL String for the set of queries.
     * @param totalExecutionTime
     *            the "actual" time taken to execute the set including all of
     *            the time required to execute all queries contained in the set.
     * @param statuses
     *            the MultiStatus containing the IStatus objects for every query
     *            executed in the set.
     */
    protected void fireSetExecutionCompleteEvent(String set,
            long totalExecutionTime, MultiStatus statuses) {
        if (myExecuteListener == null) {
            return;
        }

        SQLExecuteEditorEvent executionEvent = new SQLExecuteEditorEvent(this,
                set, null, false, totalExecutionTime, statuses);

        myExecuteListener.querySetExecuted(executionEvent);
    }

    /**
     * Let listeners know that we're about to start executing a query against
     * the database that's been selected.
     * 
     * @param sqlString
     *            the SQL String that will be executed.
     */
    private void fireAboutToExecutionEvent(String sqlString) {
        if (myExecuteListener == null) {
            return;
        }

        SQLExecuteEditorEvent executionEvent = new SQLExecuteEditorEvent(this,
                sqlString, null, false, -1, Status.OK_STATUS);

        myExecuteListener.queryToBeExecuted(executionEvent);
    }

    /**
     * Let listeners know that we just executed a query.
     * 
     * @param sqlString
     *            the SQL String that was executed.
     * @param executedStatement
     *            the JDBC Statement that was executed.
     * @param hasResultSet
     *            indicates if the statement resulted in a ResultSet when
     *            executed.
     * @param executionTime
     *            reports the time required to execute the statement.
     * @param status
     *            any status messages associated with the statement execution
     */
    private void fireExecutionEvent(String sqlString,
            Statement executedStatement, boolean hasResultSet,
            long executionTime, IStatus status) {
        if (myExecuteListener == null) {
            return;
        }

        SQLExecuteEditorEvent executionEvent = new SQLExecuteEditorEvent(this,
                sqlString, executedStatement, hasResultSet, executionTime,
                status);

        myExecuteListener.queryExecuted(executionEvent);
    }

    /**
     * Provides the simple function to take the selected SQL text and split it
     * into individual queries.
     * 
     * @param selectedSQL
     *            the SQL selected by the user that will be executed. This can
     *            be more then one query.
     * @return the individual SQL statements, trimmed of surrounding white space.
     */
    private String[] splitSQLBySemiColon(String selectedSQL) {
        Vector<String> sqlSubStrings = new Vector<String>();

        int subStringStart = 0;

        boolean inQuotedString = false;

        for (int index = 0; index < selectedSQL.length(); index++) {
            char curChar = selectedSQL.charAt(index);

            switch (curChar) {
            // Inside a literal, two quotes in a row are an escaped quote. "select 'a;b''c'; select
            // 1" splits into "select 'a;b''c'" and "select 1". Semicolons inside double quotes or
            // comments still split.
            case '\'':
                // Check for double quote.
                if (!inQuotedString) {
                    inQuotedString = true;
                } else if (index + 1 < selectedSQL.length()
                        && selectedSQL.charAt(index + 1) == '\'') {
                    // dual single quote it in fact a single literal single
                    // quote
                    index++;
                } else {
                    // Set in quoted state to false.
                    inQuotedString = false;
                }
                break;

            case ';':
                if (!inQuotedString) {
                    String curSQLString = selectedSQL.substring(subStringStart,
                            index);

                    curSQLString = StringUtil
                            .trimLeadingWhiteSpace(curSQLString);

                    curSQLString = StringUtil
                            .trimTrailingWhiteSpace(curSQLString);

                    sqlSubStrings.add(curSQLString);

                    // The next statement starts after the semicolon, which is never part of any
                    // piece.
                    subStringStart = index + 1;
                }
                break;
            default:
                // Do nothing.
            }
        }

        // Text after the last semicolon becomes the final statement. A whitespace-only tail
        // becomes an empty string, which the caller skips.
        if (subStringStart < selectedSQL.length()) {
            String lastSQLString = selectedSQL.substring(subStringStart,
                    selectedSQL.length());
            lastSQLString = StringUtil.trimLeadingWhiteSpace(lastSQLString);

            lastSQLString = StringUtil.trimTrailingWhiteSpace(lastSQLString);

            sqlSubStrings.add(lastSQLString);
        }

        // copy the substrings into an array
        String[] sqlStatements = new String[sqlSubStrings.size()];
        return sqlSubStrings.toArray(sqlStatements);
    }

    /**
     * The top level shell.
     */
    private Shell myShell = null;

    /**
     * The editable query string.
     */
    private Text myQueryStringEditor = null;

    /**
     * The execute button.
     */
    private Button myExecuteButton = null;

    /**
     * The connection to execute the SQL String against.
     */
    private Connection myConnection = null;

    /**
     * The listener that is currently listening to this editor.
     */
    private SQLExecuteEditorListener myExecuteListener = null;

    /**
     * Flag indicating the this class should not show the text editor label and
     * the execute button.
     */
    private boolean myShowSimpleMode = false;

    /**
     * This class perform appropriate actions in response to the use selecting
     * the Execute button on the UI.
     */
    private final class ExecuteWidgetListener extends SelectionAdapter {
        /**
         * The button runs only the selected text, not the whole editor content.
         */
        public void widgetSelected(SelectionEvent event) {
            executeSelectedSQL();
        }
    }
}
