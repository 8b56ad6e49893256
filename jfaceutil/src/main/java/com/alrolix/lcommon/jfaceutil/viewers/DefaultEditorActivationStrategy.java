package com.alrolix.lcommon.jfaceutil.viewers;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Activates the editor for a single selected item on a mouse click or
 * a programmatic activation, or on a double click of an item that is
 * already selected, which allows us to perform inline editing.
 */
public class DefaultEditorActivationStrategy 
    extends 
        ColumnViewerEditorActivationStrategy
{
    /**
     * We use this to figure out if they double clicked on
     * a field, and it is the same one that was selected
     * before.
     */
    private Object myPrevSelectedObject;
    
    public
    DefaultEditorActivationStrategy( ColumnViewer viewer )
    {
        super( viewer );
        
        /**
         * Go ahead and enable what we consider to be reasonable 
         * defaults.
         */
        setEnableEditorActivationWithKeyboard( true );
    }
    
    /**
     * Remembers the first selected element on every call, so a double click only opens the editor
     * when it lands on the item that was already selected.
     */
    @Override
    protected boolean
    isEditorActivationEvent( ColumnViewerEditorActivationEvent event )
    {
        ColumnViewer viewer = getViewer();
        if ( viewer == null )
            return false;
        
        ISelection basicSel = viewer.getSelection();
        if ( !( basicSel instanceof IStructuredSelection ) )
            return false;
        
        IStructuredSelection selection = (IStructuredSelection) basicSel;
        boolean singleSelect = ( selection.size() == 1 );
        
        // Determine if they selected the same one twice in a row, by
        // getting the first element and comparing it to the same
        // thing for the previous selection.
        Object curSelObj   = selection.getFirstElement();
        // Uses identity rather than equals, so an equal but distinct element counts as a new
        // selection.
        boolean selectedAgain  = (   
                ( myPrevSelectedObject != null ) &&
                ( myPrevSelectedObject == curSelObj )
            ) ? true : false;
        
        boolean activateEditor = false;
        // Double clicks require a single selection that matches the previous one.
        if ( singleSelect && 
             selectedAgain && 
             ( event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ) )
        {
            activateEditor = true;
        }
        else if ( singleSelect &&
            ( ( event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC ) ||
              ( event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION ) ) )
        {
            // A single click or programmatic request opens the editor whenever exactly one item is
            // selected, without checking the previous selection.
            activateEditor = true;
        }

        // Save off the previously-selected item (in case they select yet another item,
        // in which case we don't want to activate the editor!), and then return whether
        // or not we should activate the editor.
        myPrevSelectedObject = curSelObj;
        // The previous selection is updated even when no editor opens, so each call sees only the
        // selection from the call just before it.
        return activateEditor;
    }
}
