package com.alrolix.lcommon.jfaceutil.sql;

import java.sql.Statement;
import java.util.EventObject;

import org.eclipse.core.runtime.IStatus;

/**
 * Simple object which describes a particular event in the
 * SQLExecuteEditor.
 */
public class SQLExecuteEditorEvent 
    extends 
        EventObject
{
    /**
     * The statement which was executed.
     */
    private Statement myExecutedStatement;

    /**
     * True if we have a result set, false otherwise.
     */
    private boolean myHasResultSet;
    
    /**
     * The SQL to execute, null if it is the initial query.
     */
    private String mySqlToExecute = null;
    
    /**
     * The number of milliseconds the query executed in.  Will be zero if
     * a statement is about to be executed, since we haven't executed
     * it yet!
     */
    private long  myExecutionTime;
    
    /**
     * The error status if one occurred executing a statement.
     */
    private IStatus myErrorStatus;
    
    /**
     * serial version UID
     */
    static final long serialVersionUID = 957592244594372363L;

    /**
     * Builds an immutable snapshot of one editor event; every field is set once here and never
     * changed. The SQL, statement and status may each be null, and the time is zero for events
     * raised before execution.
     */
    public 
	SQLExecuteEditorEvent( 
	    SQLExecuteEditor source,
	    String          sqlToExecute,
	    Statement       executedStatement,
	    boolean         resultSet,
	    long            executionTime,
	    IStatus         status )
    {
	// EventObject rejects a null source with IllegalArgumentException, so the editor must always
	// be passed.
	super( source );
	
	mySqlToExecute    = sqlToExecute;
	// The statement is stored by reference, so listeners see the live JDBC object and should not
	// close it or rely on it after the editor moves on.
	myExecutedStatement   = executedStatement;
	myHasResultSet    = resultSet;
	myExecutionTime   = executionTime;
	// The status is kept as given; the getter returns null whenever the caller passed null.
	myErrorStatus     = status;
    }
    
    /**
     * Returns the SQL statement executed which caused the event to be fired.
     * 
     * @return  the SQL statement executed which caused the event to be fired,
     *          or null if none was specified
     */
    public Statement
    getExecutedStatement()
    {
	return myExecutedStatement;
    }
    
    /**
     * Returns true if the executed SQL returned a result set.
     * 
     * @return  true if we have a result set following execution, false
     *          otherwise
     */
    public boolean
    hasResultSet()
    {
	return myHasResultSet;
    }
    
    /**
     * Returns the SQL which is about to be executed.
     * 
     * @return  the SQL about to be executed, or null if it is the 
     *          initial query being executed
     */
    public String
    getSQL()
    {
        return mySqlToExecute;
    }
    
    /**
     * Returns the number of milliseconds the query executed in.
     * 
     * @return  the number of milliseconds the query executed in,
     *          or zero if this is an event for a to-be-executed statement
     */
    public long
    executionTime()
    {
        return myExecutionTime;
    }
    
    /**
     * Returns the status of the query that was executed.
     *
     * @return  the status of the query executed, or null if the appropriate
     *          value has yet to be set or if it does not make sense in the 
     *          context of the event being fired (e.g. after statement execution)
     */
    public IStatus
    getStatus()
    {
        return myErrorStatus;
    }
}
