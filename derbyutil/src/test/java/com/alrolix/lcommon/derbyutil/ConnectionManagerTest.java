/*
 * Drives ConnectionManager over embedded Derby databases in a temporary folder, and records every
 * listener event as a string so that each test can compare their exact order. Recorder cancels
 * each event while myCancelling is set. This shows that a cancelled pre-close keeps the connection
 * open and a cancelled open closes it again. The helpers run plain SQL and count the rows of table
 * T. The tests cover creating, reopening, closing and removing a database, opening a zipped copy
 * read-only, and shutting the engine down.
 */
package com.alrolix.lcommon.derbyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening, closing and removing embedded Derby databases, and the events that tell of it.
 */
public class ConnectionManagerTest {

	/**
	 * Each test gets a fresh folder, so every database starts out absent.
	 */
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	private ConnectionManager myManager;
	private List<String> myEvents = new ArrayList<String>();
	/**
	 * Read by Recorder at each event, so a test can switch cancelling on and off between calls.
	 */
	private boolean myCancelling;

	/** Notes each event, and cancels it while the test asks. */
	private class Recorder extends ConnectionManagerAdapter {
		private void note(String name, ConnectionManagerEvent event) {
			// The " created" suffix tells the open that created the database apart from a plain
			// reopen.
			myEvents.add(name + (event.wasDatabaseCreated() ? " created" : ""));
			if (myCancelling) {
				event.cancel();
			}
		}

		@Override
		public void connectionOpened(ConnectionManagerEvent event) {
			note("open", event);
		}

		@Override
		public void connectionPreClose(ConnectionManagerEvent event) {
			note("preclose", event);
		}

		@Override
		public void connectionClosed(ConnectionManagerEvent event) {
			note("close", event);
		}

		@Override
		public void connectionRemoved(ConnectionManagerEvent event) {
			note("remove", event);
		}
	}

	@Before
	public void createManager() throws Exception {
		// The last assertions of the first test expect the manager to set Derby's error file, temp
		// directory and query-plan logging system properties from these arguments.
		myManager = new ConnectionManager(new File(myFolder.getRoot(), "derby.log"), myFolder.newFolder("temp"), true);
		myManager.addConnectionListener(new Recorder());
	}

	private static void execute(Connection connection, String sql) throws SQLException {
		Statement statement = connection.createStatement();
		statement.execute(sql);
		statement.close();
	}

	/**
	 * COUNT(*) yields exactly one row, so a single next() suffices. Table T must already exist.
	 */
	private static int count(Connection connection) throws SQLException {
		ResultSet results = connection.createStatement().executeQuery("SELECT COUNT(*) FROM T");
		results.next();
		return results.getInt(1);
	}

	@Test
	public void createsOpensClosesAndRemoves() throws Exception {
		File database = new File(myFolder.getRoot(), "db");
		Connection created = myManager.openConnection(database, true, false);
		execute(created, "CREATE TABLE T (ID INT)");
		// db.lck exists only while Derby holds the database. Its absence after closeConnection
		// shows that the database itself was shut down, not just the connection.
		assertTrue(new File(database, "db.lck").exists());
		myManager.closeConnection();
		assertTrue(created.isClosed());
		assertFalse(new File(database, "db.lck").exists());

		Connection opened = myManager.openConnection(database, false, true);
		assertEquals(0, count(opened));
		// With cancelling on, the pre-close is vetoed, so the connection stays open and no close
		// event follows.
		myCancelling = true;
		myManager.closeConnection();
		assertTrue(myManager.isConnectionOpen());
		myCancelling = false;
		myManager.closeConnection();
		assertTrue(myManager.isConnectionClosed());
		myManager.removeConnection();
		assertNull(myManager.getConnection());
		// Traced: a created open, then preclose and close, a reopen, the vetoed preclose, a second
		// preclose and close, then remove.
		assertEquals("[open created, preclose, close, open, preclose, preclose, close, remove]", myEvents.toString());

		assertEquals(new File(myFolder.getRoot(), "derby.log").getAbsolutePath(), System.getProperty("derby.stream.error.file"));
		assertEquals(new File(myFolder.getRoot(), "temp").getAbsolutePath(), System.getProperty("derby.storage.tempDirectory"));
		assertEquals("true", System.getProperty("derby.language.logQueryPlan"));
	}

	@Test
	public void cancelledOpenIsClosedAgain() throws Exception {
		myCancelling = true;
		// A cancelled open returns a connection that is already closed. The events show no
		// preclose between open and close.
		Connection connection = myManager.openConnection(new File(myFolder.getRoot(), "db"), true, false);
		assertTrue(connection.isClosed());
		assertTrue(myManager.isConnectionClosed());
		assertEquals("[open created, close]", myEvents.toString());
	}

	@Test
	public void zippedDatabaseOpensReadOnly() throws Exception {
		File database = new File(myFolder.getRoot(), "stock");
		execute(myManager.openConnection(database, true, false), "CREATE TABLE T (ID INT)");
		execute(myManager.getConnection(), "INSERT INTO T VALUES (1), (2)");
		myManager.closeConnection();

		File archive = new File(myFolder.getRoot(), "stock.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		Path root = myFolder.getRoot().toPath();
		// Sorting puts each directory before its contents. Names are relative to the folder root,
		// so entries start with "stock/", and separators become '/' as zip entries require.
		for (Path path : (Iterable<Path>) Files.walk(database.toPath()).sorted()::iterator) {
			String name = root.relativize(path).toString().replace(File.separatorChar, '/');
			zip.putNextEntry(new ZipEntry(Files.isDirectory(path) ? name + "/" : name));
			if (!Files.isDirectory(path)) {
				Files.copy(path, zip);
			}
			zip.closeEntry();
		}
		zip.close();

		// The archive opens with its two rows. The insert must throw, and the expected SQLState
		// marks a refused write.
		assertEquals(2, count(myManager.openConnection(archive, false, false)));
		try {
			execute(myManager.getConnection(), "INSERT INTO T VALUES (3)");
			fail("wrote into an archive");
		} catch (SQLException readOnly) {
			assertEquals("25502", readOnly.getSQLState());
		}
		// This overload names the database directory inside the archive.
		assertEquals(2, count(myManager.openConnection(archive, "stock")));
		myManager.closeConnection();
	}

	@Test
	public void shutDownStopsTheEngine() throws Exception {
		myManager.openConnection(new File(myFolder.getRoot(), "db"), true, false);
		// Shutting down closes the connection without firing a close event, as the final event
		// list shows.
		myManager.shutDownDerby();
		assertTrue(myManager.isConnectionClosed());
		try {
			// A fresh in-memory connection fails after the shutdown, which shows the engine no
			// longer accepts connections.
			DriverManager.getConnection("jdbc:derby:memory:after;create=true");
			fail("the engine still runs");
		} catch (SQLException stopped) {
			assertEquals("08001", stopped.getSQLState());
		}
		// Opening again after the shutdown works, and the event has no " created" suffix because
		// the database already exists.
		Connection again = myManager.openConnection(new File(myFolder.getRoot(), "db"), false, false);
		execute(again, "CREATE TABLE T (ID INT)");
		assertEquals(0, count(again));
		assertEquals("[open created, open]", myEvents.toString());
	}
}
