package com.alrolix.lcommon.jfaceutil.sql;

/**
 * Listen for events on the SQLExecuteEditor, which lets people know
 * when their statements get executed, or when warnings and errors
 * come up as a result.  This is the hook people use to know when
 * they should pop up a progress bar!
 */
public interface SQLExecuteEditorListener
{
    /**
     * Indicates that a query set is about to be executed and that
     * we more than one statement to execute.  This is pretty
     * useful because you can pop up a progress bar here and
     * receive statement deltas from the querySetExecuted method.
     * 
     * @param   event   the source event
     */
    public void
    querySetToBeExecuted( SQLExecuteEditorEvent event );
    
    /**
     * Indicates that the given statement is about to be executed.
     * 
     * @param   event   source event which describes the query that is about to be executed
     */
    public void
    queryToBeExecuted( SQLExecuteEditorEvent event );
    
    /**
     * Indicates that an statement was successfully executed.
     * 
     * @param   event   source event which describes the query that was executed
     */
    public void
    queryExecuted( SQLExecuteEditorEvent event );
    
    /**
     * Indicates that an entire SQL set was executed, which is
     * helpful if we are updating progress bars or displaying
     * some kind of summary when we complete a query set
     * (which may consist of only one query).
     * 
     * @param   event   source event describing the entire SQL set which was
     *                  just executed.
     */
    public void
    querySetExecuted( SQLExecuteEditorEvent event );
}
