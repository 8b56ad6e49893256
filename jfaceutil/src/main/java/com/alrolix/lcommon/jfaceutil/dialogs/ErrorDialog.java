package com.alrolix.lcommon.jfaceutil.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * The error dialog of the library: JFace's ErrorDialog, whose static openError methods show a
 * status with its details.
 */
public class ErrorDialog extends org.eclipse.jface.dialogs.ErrorDialog {

	/**
	 * Creates an error dialog for the status.
	 * 
	 * @param parentShell the shell to be a parent of the dialog
	 * @param dialogTitle the title of the dialog
	 * @param message the message of the dialog, or null for the status message
	 * @param status the status to show
	 * @param displayMask the severities of the statuses that are shown
	 */
	public ErrorDialog(Shell parentShell, String dialogTitle, String message,
			IStatus status, int displayMask) {
		// displayMask is an OR of IStatus severities, such as IStatus.ERROR | IStatus.WARNING.
		// Children whose severity is not in it are not listed.
		super(parentShell, dialogTitle, message, status, displayMask);
	}
}
