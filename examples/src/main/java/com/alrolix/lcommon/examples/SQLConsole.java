package com.alrolix.lcommon.examples;

import com.alrolix.lcommon.derbyutil.ConnectionManager;
import com.alrolix.lcommon.derbyutil.ConnectionManagerAdapter;
import com.alrolix.lcommon.derbyutil.ConnectionManagerEvent;
import com.alrolix.lcommon.derbyutil.ui.ConnectionControls;
import com.alrolix.lcommon.jfaceutil.ErrorReporting;
import com.alrolix.lcommon.jfaceutil.GUIApplicationPolicy;
import com.alrolix.lcommon.jfaceutil.sql.ResultSetViewManager;
import com.alrolix.lcommon.jfaceutil.sql.SQLExecuteEditor;
import com.alrolix.lcommon.jfaceutil.sql.SQLExecuteEditorEvent;
import com.alrolix.lcommon.jfaceutil.sql.SQLExecuteEditorListener;
import com.alrolix.lcommon.util.ApplicationPolicy;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * The libraries' example: a shell with the connection controls at the top and, below them, an SQL
 * editor and a results table with its log. Connecting hands the connection to the editor, and
 * each executed statement shows its results and its status.
 */
public class SQLConsole {

	/**
	 * Opens the shell and runs until it is closed.
	 * 
	 * @param args not used
	 */
	public static void main(String[] args) {
		// This is set before the application data directory is asked for below, so derby.log is
		// placed in the directory of this application.
		GUIApplicationPolicy.setApplicationDirName("SQLConsole");
		Display display = new Display();
		final Shell shell = new Shell(display);
		// The statuses of the editor and the controls name their plugin after this title
		shell.setText("SQL Console");
		shell.setLayout(new GridLayout());

		final ConnectionControls controls = new ConnectionControls(shell, SWT.NONE,
				new File(ApplicationPolicy.getApplicationDataDirectory(true), "derby.log"), null, false);
		controls.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		final SQLExecuteEditor editor = new SQLExecuteEditor(shell, SWT.NONE);
		editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The editor has no connection until the controls open one.
		editor.setConnection(null);

		Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Text log = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
		GridData logData = new GridData(SWT.FILL, SWT.FILL, true, false);
		logData.heightHint = 80;
		log.setLayoutData(logData);
		final ResultSetViewManager results = new ResultSetViewManager(table, "Rows", log);

		// Connecting hands the connection to the editor; disconnecting takes it away
		final ConnectionManager manager = controls.getConnectionManager();
		manager.addConnectionListener(new ConnectionManagerAdapter() {
			@Override
			public void connectionOpened(ConnectionManagerEvent event) {
				editor.setConnection(event.getConnection());
			}

			@Override
			public void connectionClosed(ConnectionManagerEvent event) {
				// On close, the editor loses the connection and the table is cleared, so no rows
				// of the closed database remain.
				editor.setConnection(null);
				results.clearResultSet();
			}
		});

		// Each executed statement shows its results, when it has any, and its status
		editor.addExecuteListener(new SQLExecuteEditorListener() {
			public void querySetToBeExecuted(SQLExecuteEditorEvent event) {
			}

			public void queryToBeExecuted(SQLExecuteEditorEvent event) {
			}

			public void queryExecuted(SQLExecuteEditorEvent event) {
				// Results are shown only for a successful statement. The status is reported in
				// every case.
				if (event.getStatus().isOK()) {
					try {
						results.displayResultSet(event.getExecutedStatement());
					} catch (SQLException exception) {
						// Reading the results can fail even after a successful execution. That
						// error goes to a dialog, and the status is still reported.
						ErrorReporting.openErrorDialog(shell, event.getSQL(), exception);
					}
				}
				results.reportSQLStatus(event.getSQL(), event.getStatus(), event.executionTime());
			}

			public void querySetExecuted(SQLExecuteEditorEvent event) {
			}
		});

		// The database is closed while the controls still exist
		shell.addListener(SWT.Dispose, new Listener() {
			// The shell is going away here, so a failure to close is written to the application
			// log, not shown in a dialog.
			public void handleEvent(Event event) {
				try {
					manager.closeConnection();
				} catch (SQLException exception) {
					ApplicationPolicy.getLog().log(exception);
				}
			}
		});

		shell.setSize(640, 600);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The display is disposed only after the shell is gone and the loop has ended.
		display.dispose();
	}
}
