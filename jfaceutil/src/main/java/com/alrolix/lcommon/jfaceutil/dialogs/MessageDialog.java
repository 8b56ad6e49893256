package com.alrolix.lcommon.jfaceutil.dialogs;

import com.alrolix.lcommon.jfaceutil.Messages;

import org.eclipse.swt.widgets.Shell;

/**
 * This class houses some convenience methods for creating message dialogs
 */
public class MessageDialog {
	/**
	 * The flag indicating that yes was returned from a dialog
	 */
	public static final int YES = 0;
	
	/**
	 * The flag indicating that no was returned from a dialog
	 */
	public static final int NO = 2;
	
	/**
	 * The flag indicating that cancel was returned from a dialog
	 */
	public static final int CANCEL = 1;
	
	/**
	 * Creates a dialog asking the user a question, with a yes, no, and cancel choice.
	 * 
	 * @param parent the shell to be a parent of the dialog
	 * @param title the title of the dialog
	 * @param message the message of the dialog 
	 * @return one of three choices: YES, NO, or CANCEL
	 */
	public static int openCancelableQuestion(Shell parent, String title, String message)
	{
		// Button order Yes, No, Cancel gives open() indexes 0, 1, 2, with Yes as the default.
		org.eclipse.jface.dialogs.MessageDialog promptDialog = 
			new org.eclipse.jface.dialogs.MessageDialog(parent,
					title,
					parent.getImage(),
					message,
					org.eclipse.jface.dialogs.MessageDialog.QUESTION,
					new String[]{ Messages.getString("MessageDialog.YesButton"), Messages.getString("MessageDialog.NoButton"), Messages.getString("MessageDialog.CancelButton")}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					0);	
		
		
		int result = promptDialog.open();
		
		// Button indexes are mapped to this class's constants, where NO is 2 and CANCEL is 1.
		// Closing the dialog another way returns an index outside 0 to 2, which passes through
		// unchanged.
		switch(result)
		{
		case 0:
			result = MessageDialog.YES;
			break;
		case 1:
			result = MessageDialog.NO;
			break;
		case 2:
			result = MessageDialog.CANCEL;
			break;
		}
		
		return result;
		
	}

}
