package com.alrolix.lcommon.jfaceutil.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class houses an about box for an application
 */
public class SimpleAboutBox extends IconAndMessageDialog {
	
	/**
	 * Creates an about box
	 * 
	 * @param parent the shell to be parent of the dialog 
	 * @param image an icon to display
	 * @param title the title of the dialog
	 * @param aboutText the text to be displayed
	 */
	public SimpleAboutBox(Shell parent, Image image, String title, String aboutText)
	{
		super(parent);
			
		// The parent's window icons are copied now so configureShell can apply them later, once
		// the dialog shell exists.
		this.myWindowImages = parent.getImages();
		this.myTitle = title;
		this.myImage = image;
		// message is the inherited field that createMessageArea reads to show the text.
		this.message = aboutText;
	}
	
	/**
	 * Opens an about box
	 *
	 * @param parent the shell to be parent of the dialog 
	 * @param image an icon to display
	 * @param title the title of the dialog
	 * @param aboutText the text to be displayed
	 */
	public static void openAbout(Shell parent, Image image, String title, String aboutText)
	{
		SimpleAboutBox aboutBox = new SimpleAboutBox(parent, image, title, aboutText);
		aboutBox.open();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK, which will close the dialog
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL,
			true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		// The title and icons are set after the superclass has configured the shell, so these
		// values win.
		super.configureShell(shell);
		shell.setText(this.myTitle);
		shell.setImages(this.myWindowImages);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IconAndMessageDialog#getImage()
	 */
	protected Image getImage() {
		// Supplies the icon that createMessageArea shows beside the text; null means no icon.
		return this.myImage;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// The icon and message are created first so they sit above the default dialog area in the
		// layout.
		createMessageArea(parent);
		
		return super.createDialogArea(parent);
	
	}
	
	private String myTitle;
	private Image myImage;
	private Image[] myWindowImages;

}
