/*
 * Runs SQL through an SQLExecuteEditor against an in-memory Derby database and routes each
 * statement's events through ResultsListener into a ResultSetViewManager. That manager fills a
 * table, a log text and a console stream. Every listener call appends an entry to myEvents, so the
 * tests check the order of set, run, done or failed, and set-done entries by index. The fixture
 * attaches the listener before setting the connection, and teardown disposes the shell before
 * closing the connection.
 */
package com.alrolix.lcommon.jfaceutil.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQL editor and its results table, joined as a caller joins them, on an embedded database.
 */
public class SQLExecuteEditorTest {

	private Shell myShell;
	private Connection myConnection;
	private SQLExecuteEditor myEditor;
	private Table myTable;
	private Text myLog;
	private ResultSetViewManager myResults;
	/**
	 * One entry per listener call, kept in call order; the tests assert on exact indexes.
	 */
	private List<String> myEvents = new ArrayList<String>();
	/**
	 * Collects what the view manager writes through ConsoleStream, which wraps it in a new
	 * auto-flushing PrintStream on each call.
	 */
	private ByteArrayOutputStream myConsole = new ByteArrayOutputStream();

	/** Shows each executed statement's results and status, and notes every event. */
	private class ResultsListener implements SQLExecuteEditorListener {
		public void querySetToBeExecuted(SQLExecuteEditorEvent event) {
			myEvents.add("set");
		}

		public void queryToBeExecuted(SQLExecuteEditorEvent event) {
			myEvents.add("run " + event.getSQL());
		}

		/**
		 * Rows are displayed only for an OK status. A SQLException while reading is noted as
		 * "display failed" with its SQL state, yet the status is still reported and logged as done
		 * or failed.
		 */
		public void queryExecuted(SQLExecuteEditorEvent event) {
			try {
				if (event.getStatus().isOK()) {
					myResults.displayResultSet(event.getExecutedStatement());
				}
			} catch (SQLException exception) {
				myEvents.add("display failed " + exception.getSQLState());
			}
			myResults.reportSQLStatus(event.getSQL(), event.getStatus(), event.executionTime());
			// tableText is read after display, so a done entry shows the table as this statement
			// left it.
			myEvents.add(event.getStatus().isOK() ? "done " + tableText() : "failed " + event.getStatus().getMessage());
		}

		public void querySetExecuted(SQLExecuteEditorEvent event) {
			myEvents.add("set done " + event.getStatus().getChildren().length);
		}
	}

	/** Gives the results as text to a stream of the test. */
	private class ConsoleStream implements IStreamProvider {
		public PrintStream getStream() {
			return new PrintStream(myConsole, true);
		}

		public void closeStream() {
		}

		public boolean includeSeparatorLine() {
			return false;
		}

		/**
		 * Title line but no separator line, so the console holds "ID, NAME" and then the rows.
		 */
		public boolean includeTitleLine() {
			return true;
		}
	}

	@Before
	public void openEditor() throws Exception {
		// create=true creates the named in-memory database if it does not exist yet.
		myConnection = DriverManager.getConnection("jdbc:derby:memory:editor;create=true");
		myShell = new Shell(Display.getDefault());
		myShell.setText("SQL Test");
		myShell.setLayout(new FillLayout(SWT.VERTICAL));
		myEditor = new SQLExecuteEditor(myShell, SWT.NONE);
		myTable = new Table(myShell, SWT.BORDER);
		myTable.setHeaderVisible(true);
		myLog = new Text(myShell, SWT.MULTI);
		// "rows" titles the single column used for an update count: CREATE shows "rows | 0" and a
		// two-row INSERT shows "rows | 2".
		myResults = new ResultSetViewManager(myTable, "rows", myLog, new ConsoleStream());
		myEditor.addExecuteListener(new ResultsListener());
		myEditor.setConnection(myConnection);
		myShell.open();
	}

	@After
	public void closeEditor() throws Exception {
		myShell.dispose();
		myConnection.close();
	}

	/**
	 * Flattens the table into column titles, each followed by a space, then for each row a '|' and
	 * each cell preceded by a space. For example, two ID/NAME rows give "ID NAME | 1 a;b| 2
	 * <null>".
	 */
	private String tableText() {
		StringBuilder text = new StringBuilder();
		for (TableColumn column : myTable.getColumns()) {
			text.append(column.getText()).append(' ');
		}
		for (TableItem item : myTable.getItems()) {
			text.append('|');
			for (int index = 0; index < myTable.getColumnCount(); index++) {
				text.append(' ').append(item.getText(index));
			}
		}
		return text.toString();
	}

	@Test
	public void executesEachStatementOfTheSelection() {
		// The ';' inside the quoted 'a;b' stays in the INSERT, and the leading space before it is
		// trimmed. The last statement has no ';' and still runs.
		myEditor.setText("CREATE TABLE T (ID INT, NAME VARCHAR(20));\n"
				+ " INSERT INTO T VALUES (1, 'a;b'), (2, NULL);\nSELECT * FROM NOPE;\nSELECT * FROM T ORDER BY ID");
		myEditor.selectAllSQL();
		myEditor.executeSelectedSQL();

		assertEquals("set", myEvents.get(0));
		assertEquals("run CREATE TABLE T (ID INT, NAME VARCHAR(20))", myEvents.get(1));
		assertEquals("done rows | 0", myEvents.get(2));
		assertEquals("run INSERT INTO T VALUES (1, 'a;b'), (2, NULL)", myEvents.get(3));
		assertEquals("done rows | 2", myEvents.get(4));
		assertEquals("run SELECT * FROM NOPE", myEvents.get(5));
		// A failed statement does not stop the set. Index 7, skipped here, is the run entry of the
		// last SELECT, and all four statements are counted at the end.
		assertTrue(myEvents.get(6), myEvents.get(6).startsWith("failed SQL state 42X05: "));
		assertEquals("done ID NAME | 1 a;b| 2 <null>", myEvents.get(8));
		assertEquals("set done 4", myEvents.get(9));
		assertEquals(10, myEvents.size());
		// The integer ID column is right-aligned.
		assertEquals(SWT.RIGHT, myTable.getColumn(0).getAlignment());

		// Line endings are normalised so that the patterns match on any platform.
		String log = myLog.getText().replace("\r\n", "\n");
		assertTrue(log, log.startsWith("CREATE TABLE T (ID INT, NAME VARCHAR(20))\nExecuted successfully.\nElapsed time: "));
		assertTrue(log, log.matches("(?s).*\nSELECT \\* FROM T ORDER BY ID\nExecuted successfully.\nElapsed time: \\d+ ms\nRows: 2"));
		assertTrue(log, log.contains("SELECT * FROM NOPE\nError: SQL state 42X05: "));
		assertTrue(myConsole.toString(), myConsole.toString().contains("ID, NAME\n1, a;b\n2, <null>\n"));
	}

	@Test
	public void aQueryThatFailsWhileReadingIsReportedWithNoRows() {
		// The row with ID 2 divides by zero while being read, after execution succeeded.
		myEditor.setText("CREATE TABLE T (ID INT);\nINSERT INTO T VALUES (1), (2);\nSELECT 1 / (ID - 2) FROM T");
		myEditor.selectAllSQL();
		myEditor.executeSelectedSQL();
		// Entries 0 to 5 cover set and the first two statements. The empty done text shows a table
		// with no columns or rows after the read failed.
		assertEquals("[display failed 22012, done ]", myEvents.subList(6, 8).toString());
	}

	@Test
	public void selectionAndConnectionDecideWhatRuns() throws Exception {
		myEditor.setText("VALUES 1;\nVALUES 2");
		// Only the statement on the caret's line runs, so VALUES 1 runs alone and set-done counts
		// one.
		myEditor.selectCurrentLineSQL();
		myEditor.executeSelectedSQL();
		// The VALUES result column is titled "1", which is why the done entry reads "1 | 1".
		assertEquals("[set, run VALUES 1, done 1 | 1, set done 1]", myEvents.toString());
		myResults.clearResultSet();
		assertEquals(0, myTable.getColumnCount());

		// A null connection disables the editor, and a working one enables it again.
		myEditor.setConnection(null);
		assertFalse(myEditor.getEnabled());
		myEditor.setConnection(myConnection);
		assertTrue(myEditor.getEnabled());
		// A second connection to the same database is closed first, so setConnection gets a closed
		// connection and disables the editor. Executing then fires no events, and the count stays
		// at four.
		Connection closed = DriverManager.getConnection("jdbc:derby:memory:editor");
		closed.close();
		myEditor.setConnection(closed);
		assertFalse(myEditor.getEnabled());
		myEditor.executeSelectedSQL();
		assertEquals(4, myEvents.size());
	}
}
