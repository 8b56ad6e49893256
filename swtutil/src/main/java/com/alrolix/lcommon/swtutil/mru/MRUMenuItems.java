/*
 * Presents a most-recently-used list as a run of generated push items inside an SWT menu, standing
 * in for one logical Item. Entries are kept newest first and capped at a maximum. The addItem
 * overloads move a matching or new entry to the front, setItems replaces the whole list, and both
 * call repopulate. repopulate disposes the previous generated items, then creates an optional
 * separator followed by either numbered entries or, when the list is empty, a disabled placeholder
 * built from this item's own text and image. Selections on generated items are passed to every
 * selection listener registered here.
 */
package com.alrolix.lcommon.swtutil.mru;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MRUMenuItems extends Item {
    /**
     * index is the menu position of the first generated item, which is the separator if there is
     * one; the other constructor passes -1, meaning the block is appended at the menu's end on
     * each rebuild.
     */
    public MRUMenuItems(Menu parent, Vector<MRUItem> items, int maxMRUItems, boolean leadSeparator, int index) {
        super(parent, SWT.PUSH, index);
        initialize(parent, items, maxMRUItems, leadSeparator, index);
    }
    
    public MRUMenuItems(Menu parent, Vector<MRUItem> items, int maxMRUItems, boolean leadSeparator) {
        super(parent, SWT.PUSH);
        initialize(parent, items, maxMRUItems, leadSeparator, -1);
    }
    
    private void initialize(Menu parent, Vector<MRUItem> items, int maxMRUItems, boolean leadSeparator, int index) {
        
        if (parent == null) {
            throw new IllegalArgumentException("Parent menu cannot be null.");
        }
        
        if (maxMRUItems <= 0) {
            throw new IllegalArgumentException("Maximum MRU list size must be greater than zero.");
        }
        
        myParent = parent;
        myInsertIndex = index;
        myMaxNumberOfItems = maxMRUItems;
        myCreateLeadSeparator = leadSeparator;
        
        // These collections and the forwarding listeners must exist before setItems, because
        // repopulate attaches the listeners to every generated item.
        myArmListeners       = new Vector<ArmListener> (); 
        myHelpListeners      = new Vector<HelpListener>(); 
        mySelectionListeners = new Vector<SelectionListener>(); 
        myMenuItems          = new Vector<MenuItem>(); 
        
        myMRUArmListner      = new MRUArmListener(); 
        myMRUHelpListner     = new MRUHelpListener(); 
        myMRUSelectionListener = new MRUSelectionListener(); 
        
        // Keeps the items as setItems does, cut to the maximum, and shows them
        setItems(items);
    }
    
    public void addItem(String itemText)
    {
        // Matching is by exact text; a found entry is reused as is, keeping its image and data,
        // and simply moves to the front.
        MRUItem item = find(itemText);
        
        if (item == null) {
            item = new MRUItem(itemText);
        }
        
        addItem(item);
    }
    
    public void addItem(String text, Image image, Object data)
    {
        // An existing entry with this text is updated in place rather than duplicated, and its
        // image and data are replaced, even by null.
        MRUItem item = find(text);
        if (item != null) {
            item.setText(text);
            item.setImage(image);
            item.setData(data);
        }
        else {
            item = new MRUItem(text, image, data);
        }
        addItem(item);
    }
    
    public void addItem(String text, Object data)
    {
        // Only the data is replaced; an existing entry keeps its image, and a new entry has none.
        MRUItem item = find(text);
        if (item != null) {
            item.setText(text);
            item.setData(data);
        }
        else {
            item = new MRUItem(text, data);
        }
        addItem(item);
    }
    
    /**
     * Removing then inserting at 0 moves an entry to the top without duplicating it; MRUItem does
     * not override equals, so remove matches by identity. For example, with [A,B,C] and a maximum
     * of 3, adding B gives [B,A,C], and adding D gives [D,A,B,C], trimmed to [D,A,B].
     */
    private void addItem(MRUItem item) {
        if (item == null) {
            throw new IllegalArgumentException("Must provide an item to add");
        }
        
        myMRUItems.remove(item);
        myMRUItems.add(0, item);
        
        if (myMRUItems.size() > myMaxNumberOfItems) {
            myMRUItems.setSize(myMaxNumberOfItems); 
        }
        
        repopulate();
    }
    
    private MRUItem find(String itemText)
    {
        if (itemText == null) {
            throw new IllegalArgumentException("Search text cannot be null.");
        }
        
        MRUItem foundItem = null; 

        for (MRUItem curItem : myMRUItems) {
            // compareTo returning zero means exact, case-sensitive equality.
            if (curItem.getText().compareTo(itemText) == 0) {
                foundItem = curItem;
                break;
            }
        }
        return foundItem;
    }
    
    /**
     * The caller's vector is kept, not copied, so trimming here and later reordering by addItem
     * change that same vector, which getItems also returns; null means an empty list.
     */
    public void setItems(Vector<MRUItem> items)
    {
        if (items == null) {
            myMRUItems = new Vector<MRUItem>();
        }
        else {
            myMRUItems = items;
        }
        
        // Only the first maximum number of items are kept, as addItem keeps them
        if (myMRUItems.size() > myMaxNumberOfItems) {
            myMRUItems.setSize(myMaxNumberOfItems); 
        }
        
        repopulate();
    }
    
    public Vector<MRUItem> getItems() {
        return myMRUItems;
    }
    
    /**
     * The placeholder shows this item's image only while the list is empty, so a rebuild is needed
     * only then; myMRUItems is null until initialize has run.
     */
    public void setImage(Image image) {
        super.setImage(image);
        
        if (myMRUItems != null && myMRUItems.size() == 0) {
        	repopulate(); 
        }
    }

    public void setText(String text) {
        super.setText(text);
        
        if (myMRUItems != null && myMRUItems.size() == 0) {
            repopulate();
        }
    }
    
    /**
     * Generated items are children of the parent menu, not of this item, so they must be disposed
     * separately.
     */
    public void dispose() {
        super.dispose();
        disposeOfMenuItems();
    }

    public void addArmListener(ArmListener listener)
    {
        myArmListeners.add(listener); 
    }
    
    public void addHelpListener(HelpListener listener)
    {
        myHelpListeners.add(listener); 
    }
    
    public void addSelectionListener(SelectionListener listener)
    {
        mySelectionListeners.add(listener); 
    }
    
    public Menu getParent()
    {
        return myParent; 
    }
    
    public void removeArmListener(ArmListener listener)
    {
        myArmListeners.remove(listener); 
    }
    
    public void removeHelpListener(HelpListener listener)
    {
        myHelpListeners.remove(listener); 
    }
    
    public void removeSelectionListener(SelectionListener listener)
    {
        mySelectionListeners.remove(listener); 
    }
    
    /**
     * Counts list entries only, not the separator or the placeholder.
     */
    public int getItemCount()
    {
        return myMRUItems == null ? 0 : myMRUItems.size(); 
    }
    
    private void repopulate()
    {
        disposeOfMenuItems();
    	
        // Computed after old items are disposed so they are not counted; with -1 the block lands
        // at the menu's current end.
        int curInsertIndex = myInsertIndex == -1 ? getParent().getItemCount() : myInsertIndex; 
        boolean hasMURItems = myMRUItems.size() > 0; 
        // hasEmptyText is true when this item's own text is non-empty, and hasEmptyImage when it
        // has an image; either one enables the placeholder.
        boolean hasEmptyText = (getText() != null && getText().length() > 0); 
		boolean hasEmptyImage = (getImage() != null); 
		boolean shouldShowEmpty = hasEmptyText || hasEmptyImage;  

        // The separator is added only if something follows it.
        if (myCreateLeadSeparator && (hasMURItems || shouldShowEmpty)) {
            myMenuItems.add(new MenuItem(getParent(), SWT.SEPARATOR, curInsertIndex++)); 
        }
        
        if (hasMURItems) {
        	// The newest entry gets number 1.
        	int mruIndex = 1; 
        	
            for (MRUItem curItem : myMRUItems) {
                myMenuItems.add(createMenuItem(curItem, curInsertIndex++, mruIndex++));
            }
        }
        else {
            if (shouldShowEmpty) {
                MenuItem emptyItem = new MenuItem(getParent(), SWT.PUSH, curInsertIndex++);
                emptyItem.setText(getText());
                emptyItem.setImage(getImage());
                // The placeholder is disabled and has no listeners, so selecting it does nothing.
                emptyItem.setEnabled(false);
                myMenuItems.add(emptyItem);
            }
        }
    }
    
    private MenuItem createMenuItem(MRUItem item, int insertIndex, int mruIndex) {
        MenuItem newMenuItem = new MenuItem(getParent(), SWT.PUSH, insertIndex);
        
        String menuText; 
        
        // For example, the third entry "foo.txt" shows "&3 foo.txt", making 3 its mnemonic; the
        // tenth and later entries get three spaces in place of a number.
        if (mruIndex <= 9) {
        	menuText = new StringBuilder("&").append(mruIndex).append(" ").append(item.getText()).toString();
        }
        else {
        	menuText = new StringBuilder("   ").append(item.getText()).toString(); 
        }
        
        newMenuItem.setText(menuText); 
        newMenuItem.setImage(item.getImage());
        // Storing the MRUItem lets selection listeners get the chosen entry from the selected menu
        // item's data.
        newMenuItem.setData(item);
        newMenuItem.addArmListener(myMRUArmListner);
        newMenuItem.addHelpListener(myMRUHelpListner);
        newMenuItem.addSelectionListener(myMRUSelectionListener);
        return newMenuItem;
    }
    
    private void disposeOfMenuItems() {
        for (MenuItem curMenuItem : myMenuItems) {
            curMenuItem.dispose();
        }
        // Clearing the vector keeps it from holding disposed items into the next rebuild.
        myMenuItems.clear();
    }
    
    private final class MRUArmListener implements ArmListener 
    {
        public void widgetArmed(ArmEvent event)
        {
        }
    }
    
    private final class MRUHelpListener implements HelpListener 
    {
        public void helpRequested(HelpEvent event) 
        {
        }
    }
    
    /**
     * The event is forwarded unchanged, so its widget is the generated MenuItem, not this object.
     */
    private final class MRUSelectionListener implements SelectionListener 
    {
        public void widgetSelected(SelectionEvent event) 
        {
            for (SelectionListener curListener : mySelectionListeners) {
                curListener.widgetSelected(event); 
            } 
        }

        public void widgetDefaultSelected(SelectionEvent event) 
        {
            for (SelectionListener curListener : mySelectionListeners) {
                curListener.widgetDefaultSelected(event); 
            } 
        }
    }
    
    private Menu myParent; 
    private int  myInsertIndex; 
    private Vector<ArmListener>        myArmListeners;
    private Vector<HelpListener>       myHelpListeners;
    private Vector<SelectionListener>  mySelectionListeners;
    private int myMaxNumberOfItems;
    private Vector<MRUItem> myMRUItems;
    private Vector<MenuItem> myMenuItems;
    private boolean myCreateLeadSeparator;
    private MRUArmListener       myMRUArmListner;
    private MRUHelpListener      myMRUHelpListner;
    private MRUSelectionListener myMRUSelectionListener;
}
