package com.alrolix.lcommon.derbyutil;

/**
 * This class handles empty implementation of the 
 * ConnectionManagerListener, so implementers of the 
 * ConnectionManagerListener don't have to implement the methods they
 * don't want to use.
 */
public class ConnectionManagerAdapter implements ConnectionManagerListener
{
    /**
     * Does nothing.  Not implemented in adapter.
     * @param event Unused.
     */
    @Override
    public void connectionOpened(ConnectionManagerEvent event)
    {
        // do nothing
    }

    /**
     * Does nothing.  Not implemented in adapter.
     * @param event Unused.
     */
    @Override
    public void connectionClosed(ConnectionManagerEvent event)
    {
        // do nothing
    }

    /**
     * Does nothing.  Not implemented in the adapter.
     * @param event Unused.
     */
    @Override
    public void connectionRemoved(ConnectionManagerEvent event)
    {
        // do nothing
    }

    /**
     * Does nothing.  Not implemented in the adapter.
     * @param event Unused.
     */
    @Override
    public void connectionPreClose(ConnectionManagerEvent event)
    {
         // do nothing
    }
    
}
