package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.util.preferences.ISettingsStore;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for the Browse button to be pressed for a specific
 * editable text widget.  When the button is pressed, a dialog is shown and
 * the result is set into the editable text field.
 * 
 */
public class BrowseDirectoryListener extends SelectionAdapter {

	private Shell myShell;
	
	private Text myBrowseDisplayText;
	
	private String myMessage;
	
	private String myTitle;
	
	// An optional ISettingsStore control.  This will be used to save
	// the preference if set.  If this value is not set, the preference
	// will not be set and the new directory will not be saved.
	private ISettingsStore myPreferences;

	// The string for the preferences to store the selected value.
	private String myPreferneceID;

	
	public BrowseDirectoryListener(Shell shell,
								   Text directoryNameText, 
								   String message, 
								   String title,
								   ISettingsStore preferences,
								   String prefID) {
		super();

		// The message and title may be null. The shell and the text field must be given because
		// both are used on every selection.
		if (shell == null || directoryNameText == null) {
			throw new IllegalArgumentException();
		}

		myShell = shell;
		myBrowseDisplayText = directoryNameText;
		myMessage = message;
		myTitle = title;
		myPreferences = preferences;
		myPreferneceID = prefID;
	}
	
	
	public void widgetSelected(SelectionEvent event) {
		
		final DirectoryDialog browseDir = new DirectoryDialog(myShell);
		// The current text is used as the starting folder, so whatever is already typed in the
		// field seeds the dialog.
		browseDir.setFilterPath(myBrowseDisplayText.getText());
		// The dialog refuses a null message or title, so a null one keeps the dialog's default.
		if (myMessage != null) {
			browseDir.setMessage(myMessage);
		}
		if (myTitle != null) {
			browseDir.setText(myTitle);
		}

		// open() blocks until the dialog closes and returns null when it is cancelled. In that
		// case the field and the preference are left unchanged.
		final String newDirectory = browseDir.open();
		
		if (newDirectory != null) {
			myBrowseDisplayText.setText(newDirectory);
			// The chosen folder is saved only when both a store and a key were supplied, otherwise
			// it is shown in the field but not kept.
			if (myPreferences != null && myPreferneceID != null) {
				myPreferences.setStringProperty(myPreferneceID, newDirectory);
			}
		}
	}

}
