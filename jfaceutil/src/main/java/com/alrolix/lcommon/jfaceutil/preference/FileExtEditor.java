package com.alrolix.lcommon.jfaceutil.preference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * FileExtEditor is a ListEditor dedicated to file extensions. It makes sure the
 * values entered by the user are nice, proper file extensions, and that there
 * are no duplicates, which do no good anyway.
 */
public class FileExtEditor extends ListEditor {

	private String myInputTitle;

	private String myInputMessage;

	/**
	 * Constructor, initializes list with the provided strings, and sets the
	 * titles for the message boxes it displays.
	 * 
	 * @param name
	 *            the name of the preference this field editor works on
	 * @param labelText
	 *            label text of the field editor
	 * @param inputTitle
	 *            the title for the box that prompts for new file extensions
	 * @param inputMessage
	 *            the message for the box that prompts for new file extensions
	 * @param parent
	 *            the parent of the field editor's control
	 */
	public FileExtEditor(String name, String labelText, String inputTitle,
			String inputMessage, Composite parent) {
		// The control must exist before the dialog strings are set.
		init(name, labelText);
		createControl(parent);
		this.myInputTitle = inputTitle;
		this.myInputMessage = inputMessage;
	}

	/**
	 * Creates a string that represents the array or strings provided. The way
	 * this list is created is each string in the array is separated by the
	 * path separator character. A trailing separator is appended at the end to
	 * faciliate the parsing of this list later.
	 * 
	 * @param items
	 *            Array of extensions to create into a string
	 * @return String the String containg all the extensions
	 */
	protected String createList(String[] items) {
		// Every item is followed by the separator, so for ".a" and ".b" with ":" as separator the
		// result is ".a:.b:", and an empty array gives "".
		StringBuffer extList = new StringBuffer(""); //$NON-NLS-1$

		for (int i = 0; i < items.length; i++) {
			extList.append(items[i]);
			extList.append(File.pathSeparator);
		}
		return extList.toString();
	}

	/**
	 * Creates an array of extensions out of the String suppied. The String
	 * should be separated by either the path separator, end of line, and/or
	 * carriage return characters.
	 * 
	 * @param stringList
	 *            String to parse
	 * @return String[] array of extensions
	 */
	protected String[] parseString(String stringList) {
		// StringTokenizer skips empty tokens, so the trailing separator and blank lines produce no
		// empty extensions.
		StringTokenizer tokenizer = new StringTokenizer(stringList,
				File.pathSeparator+"\n\r"); //$NON-NLS-1$

		ArrayList<String> fileExtensions = new ArrayList<String>();

		while (tokenizer.hasMoreElements()) {
			fileExtensions.add(tokenizer.nextToken());
		}
		return fileExtensions.toArray(new String[fileExtensions.size()]);
	}

	/**
	 * Get a new file extension from the user. The received extension is checked
	 * for errors, checked to see if it is in the list already, and to see if it
	 * starts with a '.' or not. The received String will replace a null value
	 * in the control, and if returned null, nothing will be added.
	 */
	protected String getNewInputObject() {

		InputDialog dialog = new InputDialog(getShell(), this.myInputTitle,
				this.myInputMessage, "", null); //$NON-NLS-1$

		if (dialog.open() == Window.OK) {

			String ext = dialog.getValue();

			if ((ext == null) || (ext.length() == 0)) {
				return null;
			} else if (ext.charAt(0) != '.') {
				// A leading dot is added, so "txt" and ".txt" are treated as the same extension.
				ext = '.' + ext;
			}

			// The comparison is exact and case-sensitive, so ".TXT" and ".txt" are both allowed.
			// It looks at the extensions the list shows now, so a removed one can be added again.
			if (Arrays.asList(getList().getItems()).contains(ext)) {

				return null;

			} else {

				return ext;
			}
		} else {

			return null;
		}
	}
}
