package com.alrolix.lcommon.swtutil.preferences;

import com.alrolix.lcommon.swtutil.mru.MRUItem;
import com.alrolix.lcommon.swtutil.mru.MRUMenuItems;
import com.alrolix.lcommon.util.preferences.ApplicationPreferences;

import java.util.Vector;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for SWT applications that keep the main window's size, location and most recently used
 * lists in the application preferences. Subclasses supply the rest of the ApplicationPreferences
 * contract.
 */
public abstract class GUIApplicationPreferences extends ApplicationPreferences {

	
	// The main window width.  Should be stored as an int.
	public static final String PREF_MAIN_WINDOW_WIDTH = "MainWindowWidth";

	// The main window height.  Should be stored as an int.
	public static final String PREF_MAIN_WINDOW_HEIGHT = "MainWindowHeight";

	// The main window X location.  Should be stored as an int.
	public static final String PREF_MAIN_WINDOW_XLOC = "MainWindowXLocation";

	// The main window Y location.  Should be stored as an int.
	public static final String PREF_MAIN_WINDOW_YLOC = "MainWindowYLocation";

	// The Prefereince name for the text shown in a menu item.  This should
	// have an integer appended to the end to make it unique.
	private static final String PREF_ITEM_TEXT = "ItemText";

	// The Prefereince name for the count stored for a list of menu items.
	private static final String PREF_ITEM_COUNT = "ItemCount";


	/**
	 * Constructor that creates a GUIApplicationPreferences object.
	 * 
	 */
	public GUIApplicationPreferences() {
		super();
	}


	/**
	 * Sets up a Standard Widget Toolkit (SWT) Shell object based on the
	 * settings in the current preferences object. It calculates the size
	 * and location of the shell based on the settings and adds the size
	 * listeners so the settings are updated when the shell is modified.
	 * 
	 * @param shell the Shell to setup
	 */
	public void setupShellFromPreferneces(Shell shell) {

		if (shell == null) {
			throw new IllegalArgumentException("The parameter 'shell' " +
											   "must be non null.");
		}
		
		// Set the size of the shell.
		if (hasProperty(PREF_MAIN_WINDOW_WIDTH) && hasProperty(PREF_MAIN_WINDOW_HEIGHT)) {
			// Size is applied only when both width and height are stored, so a half-written pair
			// leaves the shell at its default size.
			final int width = getIntProperty(PREF_MAIN_WINDOW_WIDTH);
			final int height = getIntProperty(PREF_MAIN_WINDOW_HEIGHT);
			shell.setSize(new Point(width, height));
		}

		// Set the location of the shell.
		if (hasProperty(PREF_MAIN_WINDOW_XLOC) && hasProperty(PREF_MAIN_WINDOW_YLOC)) { 
			// Location is applied only when both coordinates are stored. No check is made that the
			// point is on a visible screen.
			final int xLocation = getIntProperty(PREF_MAIN_WINDOW_XLOC);
			final int yLocation = getIntProperty(PREF_MAIN_WINDOW_YLOC);
			shell.setLocation(new Point(xLocation, yLocation));
		}

		// Add the listener to track changes.
		shell.addControlListener(new ShellSizeListener());

		// The listener is added after the size and location are restored, so the calls above are
		// not echoed back into the preferences as fresh values. Each call to this method adds
		// another listener to the shell.
		return;
	}

	/**
	 * Saves a MRU list of items.  Each item is stored as a new property using the PREF_ITEM_TEXT
	 * appended with an index.  The number of items is stored using the PREF_ITEM_COUNT property.
	 * Both property names are prefixed with the given name, or "MRU" if the name is null.
	 */
	public void saveMRUList(final MRUMenuItems mruItems, final String name) {
		if (mruItems == null) {
			throw new IllegalArgumentException("The parameter 'mruItems' must be non null.");
		}
		
		// If a preference name was specified, use it instead of a generic store name.
		String basePropName;
		// A null name falls back to the shared "MRU" prefix, so two lists saved with null names
		// overwrite each other.
		if (name == null) {
			basePropName = "MRU";
		} else {
			basePropName = name;
		}
		
		// The keys are the prefix followed by the suffix, for example "MRUItemCount" and
		// "MRUItemText0", "MRUItemText1", and so on. The count is taken from getItemCount() while
		// the texts come from getItems(), so the two are expected to agree.
		setIntProperty(basePropName + PREF_ITEM_COUNT, mruItems.getItemCount());
		int index = 0;
		final Vector<MRUItem> items = mruItems.getItems();
		for(MRUItem item : items) {
			// Text entries left over from an earlier, longer list are not removed. They are
			// ignored on restore because restore reads only up to the stored count.
			setStringProperty(basePropName + PREF_ITEM_TEXT + index++, item.getText());
		}
	} // End of the saveMRUList(mruItems) method.


	/**
	 * Restores the items saved in the preferences to the MRUMenuItems list. This will remove any
	 * items currently in the list.
	 */
	public void restoreMRUList(final MRUMenuItems mruItems, final String name) {
		
		if (mruItems == null) {
			throw new IllegalArgumentException("The parameter 'mruItems' must be non null.");
		}

		// If a preference name was specified, use it instead of a generic store name.
		String basePropName;
		// This must match the prefix rule in saveMRUList, or the saved list will not be found.
		if (name == null) {
			basePropName = "MRU";
		} else {
			basePropName = name;
		}

		// A missing count is read as 0, so a list that was never saved restores as empty and still
		// clears the current items.
		final int itemCount = getIntProperty(basePropName + PREF_ITEM_COUNT, 0);
		
		final Vector<MRUItem> items = new Vector<MRUItem>();

		for(int index = 0; index < itemCount; index++) {
			String curItemText = getStringProperty(basePropName + PREF_ITEM_TEXT + index, "");
			// Missing or empty entries are skipped, so the restored list can be shorter than the
			// stored count.
			if (curItemText != null && curItemText.length() > 0) {
				items.add(new MRUItem(curItemText));
			}
		}
		
		// The whole list is replaced in one call rather than being appended to.
		mruItems.setItems(items);
	}


	
	// ---- Shell Size Listener Class -------------------------------------------------

	private class ShellSizeListener implements ControlListener {
		
		
		/**
		 * Handle size changed events.  This updates the width and height in the
		 * preferences so that they can be preserved at exit.
		 */
		public void controlResized(ControlEvent event) {
			
			// The listener is attached only in setupShellFromPreferneces, so the event source is
			// always the shell. The assert runs only when assertions are enabled, and otherwise
			// the cast below is the check.
			final Object sourceObj = event.getSource();
			assert sourceObj instanceof Shell : 
				"Expecting the source to be a Shell object.";

			final Shell sourceShell = (Shell) sourceObj;
			final Point size = sourceShell.getSize();
			
			// Every resize event writes the current size, so the last size seen before exit is the
			// one kept.
			setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_WIDTH, size.x);
			setIntProperty(GUIApplicationPreferences.PREF_MAIN_WINDOW_HEIGHT, size.y);
			
			return;
		}


		/**
		 * Handle position changed events.  This updates the location in the 
		 * preferences.
		 */
		public void controlMoved(ControlEvent event) {
			final Object sourceObj = event.getSource();
			assert sourceObj instanceof Shell : 
				"Expecting the source to be a Shell object.";
			final Shell sourceShell = (Shell) sourceObj;
			final Point location = sourceShell.getLocation();
			// The location stored is the one reported by Shell.getLocation(), which is the same
			// coordinate space used by setLocation on restore.
			setIntProperty(PREF_MAIN_WINDOW_XLOC, location.x);
			setIntProperty(PREF_MAIN_WINDOW_YLOC, location.y);
		}

	}

}
