package com.alrolix.lcommon.jfaceutil.preference;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is the same as the FileFieldEditor, with addition of a fixed width to the button. This keeps
 * all buttons of editors on the same page consistent.
 */
public class FileFieldEditorFixedWidthBtn extends FileFieldEditor {

	/**
	 * Initialize the field editor
	 */
	public FileFieldEditorFixedWidthBtn() {
		super();
	}

	/**
	 * Initialize the field editor
	 * 
	 * @param name
	 *            the name of the preference this field editor works on
	 * @param labelText
	 *            the label text of the field editor
	 * @param enforceAbsolute
	 *            <code>true</code> if the file path must be absolute, and
	 *            <code>false</code> otherwise
	 * @param parent
	 *            the parent of the field editor's control
	 */
	public FileFieldEditorFixedWidthBtn(String name, String labelText,
			boolean enforceAbsolute, Composite parent) {
		super(name, labelText, enforceAbsolute, parent);
	}

	/**
	 * Initialize the field editor
	 * 
	 * @param name
	 *            the name of the preference this field editor works on
	 * @param labelText
	 *            the label text of the field editor
	 * @param parent
	 *            the parent of the field editor's control
	 */
	public FileFieldEditorFixedWidthBtn(String name, String labelText,
			Composite parent) {
		super(name, labelText, parent);
	}

	/**
	 * Set the horizontal alignment of the button to beginning, so the button
	 * keeps its own width instead of filling the column.
	 * 
	 * @param parent
	 *            The parent of the button to be changed
	 * @param numColumns
	 *            The number of columns the parent has
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// The superclass must build the button first, since only then is its layout data present
		// to change.
		super.doFillIntoGrid(parent, numColumns);
		Button button = getChangeControl(parent);
		Object layoutObject = button.getLayoutData();
		if (layoutObject instanceof GridData) {
			GridData buttonData = (GridData) layoutObject;
			// BEGINNING stops the button filling its column, so it keeps its natural width. Any
			// layout data that is not GridData is left as it is.
			buttonData.horizontalAlignment = GridData.BEGINNING;
		}
	}
}
