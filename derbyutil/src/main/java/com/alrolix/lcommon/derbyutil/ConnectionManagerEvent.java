package com.alrolix.lcommon.derbyutil;

import java.sql.Connection;
import java.util.EventObject;

/**
 * This class is used as the event object for communicating connection
 * open, close and cancel requests.
 */
public class ConnectionManagerEvent extends EventObject
{
    /** Serialization version of this class. */
    static final long serialVersionUID = 8574920498593072363L;
    
    /** This objects event type. */
    public enum Type
    {
        /** Connection to a database was opened. */
        OPEN,
        /** The database created and opened. */
        CREATE,
        /** Connection is open, but doesn't close until this event can return. */
        PRECLOSE,
        /** Connection has been cleanly closed. */
        CLOSE,
        /** Connection was removed from the connection manager.  Can still be open. */
        REMOVE
    }
        
    /**  Connection associated with the event. */
    private Connection myConnection;
    /** Event type associated with the event. */
    private Type myEventType;
    
    /** Flag to set to indicate the connection operation should be canceled. */
    private boolean myCancelFlag;
    
    /**
     * Creates a new instance of ConnectionManagerEvent.
     * @param source The ConnectionManager that fired the event.
     * @param connection The connection associated with the event.
     * @param eventType The type of event fired.
     */
    public ConnectionManagerEvent(ConnectionManager source, final Connection connection, 
                                  ConnectionManagerEvent.Type eventType)
    {
        // The source is always the manager that fired the event, so getSource can be cast back to
        // ConnectionManager.
        super(source);
        
        myEventType = eventType;
        myConnection = connection;
        // Every event starts uncancelled. One instance is shared by all listeners of a single
        // dispatch, so a cancel by any listener is seen by the manager after the loop.
        myCancelFlag = false;
    }
    
    /**
     * Getter for the connection associated with the event.
     * @return The connection associated with the open event.
     */
    public Connection getConnection()
    {
        return myConnection;
    }
    
    /**
     * Determines if the connection requested can be canceled.
     * @return true if the conection request can be canceled.
     */
    public boolean isCancelable()
    {
        // only open, create and preclose operations can be canceled.
        if( myEventType == ConnectionManagerEvent.Type.OPEN || 
            myEventType == ConnectionManagerEvent.Type.CREATE || 
            myEventType == ConnectionManagerEvent.Type.PRECLOSE )
        {
            // These are the event types fired before the manager commits to keeping the connection
            // open or closing it. CLOSE and REMOVE report actions that have already happened.
            return true;
        }
        
        return false;
    }
    
    /**
     * Listeners use this method to request that the connection not be
     * opened or closed, as determined by the current event type.  Has no
     * effect on events that cannot be canceled.
     */
    public void cancel()
    {
        if( isCancelable() )
        {
            // On CLOSE or REMOVE the call is silently ignored, so wasCanceled stays false and the
            // manager never sees a veto.
            myCancelFlag = true;
        }
    }
    
    /**
     * Determines if the connection being opened or closed was requested
     * to be canceled.
     * @return true if a listener canceled the operation.
     */
    public boolean wasCanceled()
    {
        return myCancelFlag;
    }
    
    /**
     * Returns true if a new database was created (the ConnectionManagerEvent.Type
     * is set to create).
     * @return true if a new database was created.
     */
    public boolean wasDatabaseCreated()
    {
        if( myEventType == ConnectionManagerEvent.Type.CREATE )
        {
            return true;
        }
        
        return false;
    }
}
