package com.alrolix.lcommon.swtutil.widgets;

import com.alrolix.lcommon.util.preferences.ISettingsStore;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for the Browse button to be pressed for a specific
 * editable text widget.  When the button is pressed, a dialog is shown and
 * the result is set into the editable text field.
 * 
 */
public class BrowseFileListener extends SelectionAdapter {

	
	// The shell to display the dialog on top of
	private Shell myShell;
	
	// The style for the newly created dialog.
	private int myStyle;
	
	// The contol to set with the contents selected in the dialog.
	private Text myBrowseDisplayText;
	
	// The title for the dialog.
	private String myTitle;

	// An optional ISettingsStore control.  This will be used to save
	// the preference if set.  If this value is not set, the preference
	// will not be set and the selected file will not be saved.
	private ISettingsStore myPreferences;

	// The string for the preferences to store the selected value.
	private String myPreferneceID;
		
	/**
	 * A string[] of file extensions to set the dialog's filter extensions. This
	 * can be empty or null. If it is null this is ignored.
	 */
	private String [] myFilterExtensions = null;
	
	/**
	 * A string[] of file names to set the dialog's filter file names. This can
	 * be empty or null. If it is null this is ignored.
	 */
	private String [] myFilterNames = null;

	/**
	 * The style is passed directly to FileDialog, for example SWT.OPEN, SWT.SAVE or SWT.MULTI. It
	 * also decides whether the result is shown as a list of file names.
	 */
	public BrowseFileListener(	Shell shell,
								int style,
								Text fileNameText, 
								String title, 
								ISettingsStore preferences,
								String prefID) {

		super();

		if (shell == null || fileNameText == null) {
			throw new IllegalArgumentException();
		}

		myShell = shell;
		myStyle = style;
		myBrowseDisplayText = fileNameText;
		myTitle = title;
		myPreferences = preferences;
		myPreferneceID = prefID;
	}
	
	
	public void widgetSelected(SelectionEvent event) {
		
		final FileDialog browseFile = new FileDialog(myShell, myStyle);
		
		// Set the starting path for the file selection.
		browseFile.setFilterPath(myBrowseDisplayText.getText());
		
		// Set the title for the window; the dialog refuses null, so a null title keeps its default.
		if (myTitle != null) {
			browseFile.setText(myTitle);
		}
		
		// When a filter array is null the dialog keeps its own default rather than being given an
		// empty filter.
		if (myFilterExtensions != null) {
			browseFile.setFilterExtensions(myFilterExtensions);
		}
		
		if (myFilterNames != null) {
			browseFile.setFilterNames(myFilterNames);
		}

		// Opens the browse dialog.
		String newFile = browseFile.open();
		
		// If the user selected something, use it.
		if (newFile != null) {
			
			// If the user is selecting multiple files, then we are allowing
			// a single filter path and multiple file names. In this case,
			// I'll stick the file names in a space delimited format in the
			// text box.
			if ((myStyle & SWT.MULTI) > 0) {
				
				// Get the file names selected.
				final String [] files = browseFile.getFileNames();

				// Add each the file names to the display; delimited with a
				// space.
				final StringBuffer fileList = new StringBuffer();
				// Example: selecting a.txt and b.txt gives "a.txt b.txt", with no trailing space.
				// Only the bare names are shown and the folder is dropped, so names that contain
				// spaces cannot be told apart.
				for (int index = 0; index < files.length; index++) {
					fileList.append(files[index]);
					if (index < files.length - 1) {
						fileList.append(' ');
					}
				}
				myBrowseDisplayText.setText(fileList.toString());
			} else {
				// Just set the single file in the dialog.
				myBrowseDisplayText.setText(newFile);
			}
			if (myPreferences != null && myPreferneceID != null) {
				// The value stored is what open() returned, that is the full path of one file, and
				// not the space-separated list shown in the field when several files are selected.
				myPreferences.setStringProperty(myPreferneceID, newFile);
			}
		}
	}


	/**
	 * Sets the file extensions to put in a FileDialog created by this browser.
	 * See the method with the same name on the Standard Widget Toolkit (SWT)
	 * FileDialog class for an explanation of how the extension names work.
	 * This defaults to nothing and is ignored if null.
	 * 
	 * @param extensions the file extensions to use in a FileDialog created
	 *        by this FileBrowser. This is a reference, and is only copied when
	 *        used on the SWT FileDialog.
	 * 
	 * @see org.eclipse.swt.widgets.FileDialog
	 */
	public void setFilterExtensions(final String [] extensions) {
		// The array is kept by reference, so changes the caller makes to it later show up in the
		// next dialog that is opened.
		myFilterExtensions = extensions;
	}


	/**
	 * Sets the file names to put in a FileDialog created by this browser.  See
	 * the method with the same name on the Standard Widget Toolkit (SWT)
	 * FileDialog class for an explanation of how the extension names work.
	 * This defaults to nothing and is ignored if null.
	 * 
	 * @param names the file names to use in a FileDialog created
	 *        by this FileBrowser. This is only the reference to the
	 *        String[], for each element is referenced by the SWT FileDialog.
	 * 
	 * @see org.eclipse.swt.widgets.FileDialog
	 */
	public void setFilterNames(final String [] names) {
		myFilterNames = names;
	}

}
