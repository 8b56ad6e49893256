package com.alrolix.lcommon.derbyutil;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class is a utility class designed to manage connections to a Derby
 * database.  This is done by storing and exposing the connection, and
 * providing methods to open and close the connection.  The open and close
 * methods allow registration of optional callbacks (through standard java
 * event subscription) to respond a connection being opened or closed.  This
 * allows the implementer to respond to actions just before or after a connection
 * is made to the database, and also cancel a connection or close operation.
 * 
 * Both files and folders may be assigned as log file or tempory table
 * storage locations.
 */
public class ConnectionManager
{
    /** Suffix to append to obtain a new derby database. */
    private static final String DERBY_CREATE = ";create=true";
    /** Suffix to append to obtain a database upgraded to the current version of derby. */
    private static final String DERBY_UPGRADE = ";upgrade=true";
    /** Sub string to append to database locations to provide proper jdbc connection strings. */
    private static final String JDBC_DERBY_CONNECTION = "jdbc:derby:";
    /** Sub string to append to database locatiosn to provide proper jdbc connection strings. */
    private static final String JDBC_DERBY_JAR_SUB_PROTOCOL = "jar:";
    /** Sub string to append to a database location to provide proper shutdown string for Derby. */
    private static final String DERBY_SHUTDOWN = ";shutdown=true";
    /** This is what Derby returns when the db has sucesfully shutdown, but also when it's already been shutdown. */
    private static final String SQL_STATE_DERBY_SHUTDOWN = "XJ015";
    /** This is what Derby returns when there's no connection to the database, such as on repeated attempt to connect. */
    private static final String SQL_STATE_DB_SHUTDOWN = "08006";
    
    /** Property name used to get/set the sql error log file location. */
    private static final String DERBY_PROPERTY_STREAM_ERROR_FILE = "derby.stream.error.file";
    /** Property name used to get/set the location used to store tempory files. */
    private static final String DERBY_PROPERTY_STORAGE_TEMP_DIRECTORY = "derby.storage.tempDirectory";
    /** Used in property assignments. */
    private static final String TRUE = "true";
    /** Property name used to get/set the generation of sql query plan logs. */
    private static final String DERBY_PROPERTY_LOG_QUERY_PLAN = "derby.language.logQueryPlan";
    
    /** Stores a connection to the database. */
    private Connection myConnection = null;
    /** Holds the current database name. */
    private String myDatabaseName = "";
    /** Stores ConnectionManagerListener implementers. */
    private Vector<ConnectionManagerListener> myListeners =
            new Vector<ConnectionManagerListener>();
    
    /**
     * Constructor that sets the Derby system properties for logging and
     * temporary storage.  Arguments that are null (or false) leave the
     * corresponding system property unchanged.
     * @param logFile The location to use for sql logging. This gets set to a 
     *                system property
     * @param tempTableDir The location to hold the temp db files.  This gets set
     *                     to a system property.
     * @param logQueryPlan true if the query plan should be logged.
     */
    public ConnectionManager(File logFile, File tempTableDir, boolean logQueryPlan)
    {
        // The properties are JVM-wide, so every ConnectionManager and every Derby database in this
        // process sees the last values set here, and Derby reads them only when the engine boots.
        Properties systemProperties = System.getProperties();
        
        // query plan logging
        if( logQueryPlan )
        {
            // Only ever sets the flag to true; passing false later does not turn logging back off.
            systemProperties.put(DERBY_PROPERTY_LOG_QUERY_PLAN, TRUE);
        }
        
        // temp db folder location
        if( tempTableDir != null )
        {
            // An absolute path is stored so that a later change of working directory does not move
            // the temporary storage.
            systemProperties.put(DERBY_PROPERTY_STORAGE_TEMP_DIRECTORY, 
                    tempTableDir.getAbsolutePath());
        }
        
        // sql error log
        if( logFile != null )
        {
            systemProperties.put(DERBY_PROPERTY_STREAM_ERROR_FILE, 
                    logFile.getAbsolutePath());
        }
    }
    
    /**
     * Adds a listener to the connection manager object.
     * @param listener The listener to subscribe to receive events.
     */
    public void addConnectionListener(final ConnectionManagerListener listener)
    {
        if( listener == null )
        {
            throw new IllegalArgumentException(
                    "Argument 'listener' must not be null.");
        }
        
        // Duplicates are not rejected, so a listener added twice is called twice for every event.
        myListeners.add(listener);
    }
    
    /**
     * Removed a listener from the connection manager object.
     * @param listener The listener to remove form the connection manager.
     */
    public void removeConnectionListener(final ConnectionManagerListener listener)
    {
        if( listener == null )
        {
            throw new IllegalArgumentException(
                    "Argument 'listener' must not be null.");
        }
        // Removes only the first matching entry, so a listener added twice stays subscribed once.
        myListeners.remove(listener);
    }
    
    /**
     * Opens a database held either in a directory or in an archive file.  For
     * an archive, the database is taken from the first directory entry found
     * in the archive.
     * @param database The database directory or archive file to open.
     * @param create If true, the database will be created, if false, it will be opened.
     * @param upgrade If true (and create is false), the database is upgraded to the
     *                current version of Derby.
     * @return A Connection instance that can be used to access the opened database.
     * @throws ClassNotFoundException Failed to load the embedded driver.
     * @throws SQLException Failed to connect to the database.
     */
    public Connection openConnection(final File database, boolean create, boolean upgrade)
            throws ClassNotFoundException, SQLException
    {
        // Stays null for a directory, since that branch of doOpenConnection never reads the sub
        // name.
        String databaseName = null;
        
        // an archive file: find the name of the database directory inside it
        if( database.exists() && database.isFile() )
        {
            // open the zip file; it is closed however the scan ends
            try( ZipInputStream zin = new ZipInputStream(new FileInputStream(database)) )
            {
                ZipEntry entry;
                
                // look for the first directory entry
                while( ((entry = zin.getNextEntry()) != null) && (databaseName == null) )
                {
                    // check to see if it's a directory
                    if( entry.isDirectory() )
                    {
                        // Once a name is found the loop condition ends the scan, so only the first
                        // directory entry is used, even if the archive holds several databases.
                        databaseName = entry.getName();
                    }
                    
                    // move on to the next entry
                    zin.closeEntry();
                }
            } catch( Exception e )
            {
                // something happened: the archive could not be read.
                throw new SQLException("Failed to read the archive " + database.getAbsolutePath(), e);
            }
            
            // no directory entry in the archive
            if( databaseName == null )
            {
                // An archive with no directory entry is still passed on, and the connection
                // string then ends right after the archive path.
                databaseName = "";
            }
            
            // strip off the "/"
            if( databaseName.endsWith("/") )
            {
                // Zip directory entries end in "/", for example "mydb/" becomes "mydb", which is
                // the form Derby expects after the archive path.
                databaseName = databaseName.substring(0, databaseName.length() - 1);
            }
        }
        
        // finished.  open the db!
        return doOpenConnection(database, databaseName, create, upgrade);
    }
    
    /**
     * Convenience method, used to open an existing database by name within a
     * Derby archive file, without creating or upgrading it.
     * @param database The archive file to open a database from.
     * @param subName The name of the directory containing the database to load.
     * @return A Connection instance that can be used to access the opened database.
     * @throws ClassNotFoundException Failed to load the embedded driver.
     * @throws SQLException Failed to connect to the database.
     */
    public Connection openConnection(final File database, String subName)
            throws ClassNotFoundException, SQLException
    {
        // The caller's subName is used as given, with no check that the archive contains it.
        return doOpenConnection(database, subName, false, false);
    }
  
    /**
     * Perform a lot of the shared connection work here.  If database is an
     * existing file it is treated as an archive and subName names the database
     * inside it; otherwise it is treated as a database directory.
     * @param database The zip file or directory with the database.
     * @param subName A sub name within a zip file.
     * @param create If true, the database is created.
     * @param upgrade If true (and create is false), the database is upgraded.
     * @return A Connection instance that can be used to access the opened database.
     * @throws ClassNotFoundException Failed to load the embedded driver.
     * @throws SQLException Failed to connect to the database.    
     */
    private Connection doOpenConnection(final File database, final String subName, 
            boolean create, boolean upgrade)
              throws ClassNotFoundException, SQLException
    {
        // if there's already a connection, close it.
        if( myConnection != null && !myConnection.isClosed() )
        {
            // Opening a new database first closes the old one, which fires PRECLOSE and CLOSE. If
            // a listener cancels that close, the old connection is not closed, but myConnection is
            // still overwritten below.
            closeConnection();
        }
        
        // normal load driver process; a new instance boots the engine again after shutDownDerby
        Class<?> driverClass = Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        try
        {
            driverClass.getDeclaredConstructor().newInstance();
        }
        catch( ReflectiveOperationException exception )
        {
            throw new ClassNotFoundException(driverClass.getName(), exception);
        }
         
        String connectionString = JDBC_DERBY_CONNECTION;
        
        // have a file?
        if( database.exists() && database.isFile() )
        {
            // add the prefix for a zip
            String jarLocation = "(" + database.getAbsolutePath() + ")";
            // Builds, for example, "jar:(/data/app.zip)mydb". The whole string, without
            // "jdbc:derby:", is kept in myDatabaseName so performDBShutdown can rebuild the same
            // URL.
            myDatabaseName = JDBC_DERBY_JAR_SUB_PROTOCOL + jarLocation + subName;
            connectionString += myDatabaseName;
            
        } else
        {
            // it's a directory.  just append it on the normal way.
            myDatabaseName = database.getAbsolutePath();
            connectionString += myDatabaseName;
        }
        
        // check for additional operations
        if( create )
        {
            // Create takes precedence; when create is true, upgrade is ignored.
            connectionString += DERBY_CREATE;
        } else if( upgrade )
        {
            connectionString += DERBY_UPGRADE;
        }
        
        // create/open the database
        myConnection = DriverManager.getConnection(connectionString);

        // The open is only cancellable after the connection exists. A cancel closes and shuts down
        // the database, but the closed connection is still returned and kept in myConnection.
        if( myConnection != null )
        {
            // notify listeners.  if one of them cancels the open, close
            // the connection again.
            if( !fireConnectionOpenEvent(create) )
            {
                // Closing here does not fire PRECLOSE, so a cancelled open cannot also be vetoed
                // on its way out.
                performClose();
                fireConnectionCloseEvent();
            }
        }
        
        // This may be a closed connection if a listener cancelled the open; callers should check
        // isConnectionClosed.
        return myConnection;
    }
    
    /**
     * Closes the current database connection.
     * @throws SQLException An error occurred closing the connection.
     */
    public void closeConnection()
            throws SQLException
    {
        // Closing a missing or already closed connection is a no-op and fires no events.
        if( myConnection == null || myConnection.isClosed() )
        {
            return;
        }
        
        // notify all listeners
        if( fireConnectionPreCloseEvent() )
        {
            // close legal
            performClose();
            // CLOSE carries the now closed connection; myConnection is kept until removeConnection
            // clears it.
            fireConnectionCloseEvent();
        }
    }
    
    /**
     * Clears out existing connection instance in case you need a new one in the
     * same object.  Listeners are notified when this occurs.
     */
    public void removeConnection()
    {
        if( myConnection == null )
        {
            return;
        }
        
        // Listeners receive the connection before the field is cleared. The connection is not
        // closed here, so it may still be open.
        fireConnectionRemoveEvent();
        myConnection = null;
        myDatabaseName = "";
    }
    
    /**
     * Getter for the connection instance.
     * @return The database connection instance.
     */
    public Connection getConnection()
    {
        // May be null, or a closed connection after closeConnection or a cancelled open.
        return myConnection;
    }
    
    /**
     * Used to determine if the connection is currently closed.  This
     * method requires the exception handler because closing the 
     * database connection outside of using this manager instance can
     * cause errors when checking or doing further operations.
     * @return true if the connection is closed.
     * @throws SQLException Failed to determine open state.
     */
    public boolean isConnectionClosed()
            throws SQLException
    {
        if( myConnection == null || myConnection.isClosed() )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * The opposite of the above, this is provided for convenience.
     * @return true if the connection is open.
     * @throws SQLException Failed to determine open state.
     */
    public boolean isConnectionOpen()
            throws SQLException
    {
        if( myConnection == null )
        {
            return false;
        }
        
        return !myConnection.isClosed();
    }
    
    /**
     * Convenience method to shutdown the whole Derby engine outside of an
     * actual connection.
     * @throws SQLException Derby failed to shutdown
     */
    public void shutDownDerby()
            throws SQLException
    {
        // A null name gives "jdbc:derby:;shutdown=true", which stops the whole embedded engine and
        // every database in it.
        performDBShutdown(null);
    }
    
    /**
     * Shuts down the named database, or the whole Derby engine if dbName
     * is null.
     * @throws SQLException The database shutdown failed.
     * @param dbName The database path to shutdown.
     */
    private void performDBShutdown(String dbName)
            throws SQLException
    {
        try
        {
            String shutdownString = JDBC_DERBY_CONNECTION;

            if( dbName != null )
            {
                shutdownString += dbName;
            }

            // shutdown it up
            shutdownString += DERBY_SHUTDOWN;
            // Derby signals a successful shutdown by throwing, so normal completion always takes
            // the catch path below.
            DriverManager.getConnection(shutdownString);

        } catch( SQLException exception )
        {
            // Derby reports a shutdown through an SQLException: 
            // SQL_STATE_DERBY_SHUTDOWN for the engine and SQL_STATE_DB_SHUTDOWN
            // for a single database.  Any other state is a real failure.
            if( !(SQL_STATE_DERBY_SHUTDOWN.compareTo(exception.getSQLState()) == 0 ||
                  SQL_STATE_DB_SHUTDOWN.compareTo(exception.getSQLState()) == 0 ) )
            {
                // something actually went wrong
                throw exception;
            }
        }
    }
    
    /**
     * Closes the current connection and shuts down its database.  This is a
     * separate method so it may be called at multiple places within the class.
     * @throws SQLException Failed to close connection.
     */
    private void performClose()
            throws SQLException
    {
        // Guards against a second close, so the database shutdown runs at most once per open
        // connection.
        if( myConnection == null || myConnection.isClosed() )
        {
            return;
        }
        
        // close it!
        myConnection.close();
        
        // shut down the database that was just closed
        performDBShutdown(myDatabaseName);
    }
    
    /**
     * Calls the appropriate fireConnectionEvent method for a build or open
     * database operation.
     * @param create If true, creates a build event, otherwise creates an
     *               open event.
     * @return If false, a listener cancelled the event.
     */
    private boolean fireConnectionOpenEvent(boolean create)
    {
        // fire off the event based on the operation performed
        return fireConnectionEvent(myConnection, 
                create ? ConnectionManagerEvent.Type.CREATE : ConnectionManagerEvent.Type.OPEN);
    }
    
    /**
     * Calls back to the listeners when the connection is about to be closed.
     * @return false if operation was canceled.
     */
    private boolean fireConnectionPreCloseEvent()
    {
        // Returns false if any listener called cancel on the shared event.
        return fireConnectionEvent(myConnection, ConnectionManagerEvent.Type.PRECLOSE);
    }
    
    /**
     * Calls back to the listeners when the connection was closed.
     */
    private void fireConnectionCloseEvent()
    {
        // The return value is ignored because CLOSE events cannot be cancelled.
        fireConnectionEvent(myConnection, ConnectionManagerEvent.Type.CLOSE);
    }
    
    /**
     * Calls back to the listeners when the connection was removed.
     */
    private void fireConnectionRemoveEvent()
    {
        fireConnectionEvent(myConnection, ConnectionManagerEvent.Type.REMOVE);
    }
    
    /**
     * Fires the proper event depending on which event type is passed in.
     * @param connection The connection for the done event type.
     * @param fireType The type of call to make.
     * @return If false, the operation was canceled.
     */
     private boolean fireConnectionEvent(final Connection connection, ConnectionManagerEvent.Type fireType)
    {
        // build the event.
        ConnectionManagerEvent connectionEvent = new ConnectionManagerEvent(this, connection, fireType);
        ConnectionManagerListener curListener;
        
        // loop through the listeners.  Call back as appropriate on each listener.
        Iterator<ConnectionManagerListener> iterator = myListeners.iterator();
        while( iterator.hasNext() )
        {
            // Listeners are called in the order they were added, and they all see the same event
            // object.
            curListener = iterator.next();
            if( curListener == null )
            {
                continue;
            }
            
            switch( fireType )
            {
                case OPEN: // fall through
                case CREATE:
                    // connection was created/opened...
                    curListener.connectionOpened(connectionEvent);
                    break;
                case PRECLOSE:
                    curListener.connectionPreClose(connectionEvent);
                    break;
                case CLOSE:
                    curListener.connectionClosed(connectionEvent);
                    break;
                case REMOVE:
                    curListener.connectionRemoved(connectionEvent);
                    break;
                default:
                    // A cancel by one listener does not stop later listeners from running; they
                    // still receive the event.
                    throw new IllegalArgumentException("Unsupported event type requested.");
            }
        }
        
        // false if any listener canceled the event
        return !connectionEvent.wasCanceled();
    }
}
