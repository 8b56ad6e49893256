package com.alrolix.lcommon.derbyutil;

import java.util.EventListener;

/**
 * This interface is used to handle event callbacks on the events
 * opening/closing a connection and removing a connection instance.
 * This allows an observer to cancel opening or closing a connection.
 */
public interface ConnectionManagerListener extends EventListener
{
    /**
     * Called immediatelty after a database connection has been opened.
     * @param event Contains the database connection.
     */
    public void connectionOpened(ConnectionManagerEvent event);
    
    /**
     * Called immediately after a database connection has been closed.
     * @param event Contains database connection and action used.
     */
    public void connectionClosed(ConnectionManagerEvent event);
    
    /**
     * Notifies listeners that connection has been removed from the 
     * connection manager.  
     * @param event Contatins the removed connection.
     */
    public void connectionRemoved(ConnectionManagerEvent event);
    
    /**
     * Notifies listeners that the connection is about to be closed.
     * @param event Passed to and from associated objects to inform
     *              them of a close request, and whether or not the
     *              operation was refused.
     */
    public void connectionPreClose(ConnectionManagerEvent event);
}
