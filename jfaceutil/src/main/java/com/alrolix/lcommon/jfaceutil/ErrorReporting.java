package com.alrolix.lcommon.jfaceutil;

import com.alrolix.lcommon.jfaceutil.dialogs.ErrorDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

public class ErrorReporting {
	/**
	 * Opens an error dialog, if passed a exception
	 * 
	 * @param parent
	 *            a shell parent for the dialog
	 * @param message
	 *            the message to be displayed
	 * @param exception
	 *            the exception to report
	 */
	public static void openErrorDialog(Shell parent, String message,
			Throwable exception) {
		// getLocalizedMessage may return null, so an empty string stands in to give the child
		// status a non-null message.
		String exceptionMessageText = exception.getLocalizedMessage();
		if (exceptionMessageText == null) {
			exceptionMessageText = "";
		}
		// The parent shell's title is used as the plugin id of both statuses, so parent must not
		// be null here or in any overload.
		Status status = new Status(IStatus.ERROR, parent.getText(),
				1, exceptionMessageText, exception);
		// The user-facing message goes on the MultiStatus wrapper, while the exception's own text
		// sits on its single child.
		MultiStatus multiStatus = new MultiStatus(parent.getText(),
				1, new IStatus[] { status }, message, null);

		// Every overload logs before opening the dialog, so the entry is written even if the
		// dialog blocks or fails.
		GUIApplicationPolicy.getLog().log(multiStatus);
		ErrorDialog
				.openError(parent, parent.getText(), null, multiStatus);
	}

	/**
	 * Opens an error dialog, if passed a status
	 * 
	 * @param parent
	 *            a shell parent for the dialog
	 * @param status
	 *            the status object to report
	 */
	public static void openErrorDialog(Shell parent, IStatus status) {
		GUIApplicationPolicy.getLog().log(status);
		ErrorDialog.openError(parent, parent.getText(), null, status);
	}

	/**
	 * Opens an error dialog, if passed a detailed explanation and a status
	 * 
	 * @param parent
	 *            a shell parent for the dialog
	 * @param message
	 *            the detailed explanation for the error message
	 * @param status
	 *            the status object to report
	 */
	public static void openErrorDialog(Shell parent, String message,
			IStatus status) {
		GUIApplicationPolicy.getLog().log(status);
		ErrorDialog.openError(parent, parent.getText(), message, status);
	}

	/**
	 * Opens an error dialog, if passed a detailed explanation, a status, and a
	 * display mask
	 * 
	 * @param parent
	 *            a shell parent for the dialog
	 * @param message
	 *            the detailed explanation for the error message
	 * @param status
	 *            the status object to report
	 * @param displayMask
	 *            the mask of which statuses can be reported
	 */
	public static void openErrorDialog(Shell parent, String message,
			IStatus status, int displayMask) {
		// displayMask is passed on unchanged and only filters what the dialog shows; the full
		// status is still logged.
		GUIApplicationPolicy.getLog().log(status);
		ErrorDialog.openError(parent, parent.getText(), message, status,
				displayMask);
	}

}
