package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * This abstract class needs to be sub-classed and implemented in order to
 * toggle from a composite to an alternate composite. Just build the SWT
 * (StandardWidgetToolkit) widgets for each one in the respective create
 * methods, and remove the widgets in the respective dispose methods. Make sure
 * that each sub-composite is a child of the composite passed into the
 * instantiation of this class.
 * 
 * 
 * 
 */
public abstract class CompositeToggle implements ICompositeToggle {

	/**
	 * Contains a reference to the parent Composite that the main composite
	 * and the alternate composite is a decendid from.
	 */
	private Composite myParent;
	
	/**
	 * A Button that is pushed to toggle from the main composite to the
	 * toggled composite. The text is set to the values returned by the
	 * getButtonLabelShowMainComposite() or the
	 * getButtonLableShowAlternateComposite() methods based on the state.
	 */
	private Button myToggleButton;
	
	/**
	 * This listens for the toggle button to be pressed and causes the
	 * toggle event to perform.
	 */
	private ToggleSelection myToggleListener;

	
	/**
	 * Constructs an object to manage performing the toggle. A toggle button
	 * can be set later with setToggleButton().
	 * 
	 * @param parent the parent composite that all the sub-composites will
	 *        become a descendent of. This is a reference that is treated as
	 *        final and must be set.
	 */
	public CompositeToggle(Composite parent) {
        // This constructor registers no listener. The toggle happens only through performToggle()
        // or after setToggleButton() is called.
        myParent = parent;
        myToggleButton = null;
    }
    
	/**
	 * Constructs an object to manage performing the toggle.
	 * 
	 * @param parent the parent composite that all the sub-composites will
	 *        become a descendent of. This is a reference that is treated as
	 *        final and must be set.
	 * 
	 * @param toggleButton the button to set the label of when the toggle happens.
	 *        This a reference and is treated as final. It must not be null.
	 */
    public CompositeToggle(Composite parent, Button toggleButton) {
        // The button must not be null, because a listener is added to it right away. Its label is
        // not set here, unlike in setToggleButton.
        myParent = parent;
        myToggleButton = toggleButton;
		
        // This will listen for the button to be pressed. It will perform the
        // toggle.
        myToggleListener = new ToggleSelection();

		// The listener is created before it is added, so setToggleButton can find it later and
		// detach it from this button.
		myToggleButton.addSelectionListener(myToggleListener);
    }

	/**
	 * Gets the shell of the parent composite of the two composites that toggle.
	 * 
	 * @return the Shell composite is a descendent of
	 * 
	 * @see org.eclipse.swt.widgets.Shell
	 */
	public Shell getShell() {
		return myParent.getShell();
	}

	/**
	 * Gets the parent composite that the main composite and the toggle composite
	 * are descendents of. The display toggle actually uses the parent of a composite.
	 * The toggle composite is never the actual widget that is toggled, the toggle
	 * is actually performed on the children of the parent of the main and toggle
	 * composites.
	 * 
	 * @return the composite/twisty area that gets resized to accomodate the
	 *         two sub-composites
	 */
	public Composite getParent() {
		return myParent;
	}

	/**
	 * Gets the outer composite that the toggling composites are a child
	 * composite of. This does not need to return the same composite returned
	 * in the getParent() method. It needs to return the widget where the layout
	 * method is to be called.
	 * 
	 * @return the composite for which layout needs to be called
	 */
	public Composite getLayoutComposite() {
		return getParent();
	}

	/**
	 * Sets the button that causes the toggle to occur. This will change the
	 * text of the button to match the toggle ation that will be performed.
	 * 
	 * @param toggleButton The button to set into this object. This is a
	 *        reference and treated as final.
	 */
	public void setToggleButton(Button toggleButton) {
		// Remove the previous toggle selection listener.
		if (myToggleButton != null && myToggleListener != null) {
			// The listener is detached from the old button first, so a button that is no longer
			// used cannot toggle this object.
			myToggleButton.removeSelectionListener(myToggleListener);
		}
		
		// Set the new toggle button.
		myToggleButton = toggleButton;

		// Add the selection listener.
        if (myToggleListener == null) {
            // Only one listener object is ever made. It is reused when the button changes, which
            // keeps removeSelectionListener matching the one that was added.
            myToggleListener = new ToggleSelection();
        }
		// A null button throws here, after the field has already been set to null.
		myToggleButton.addSelectionListener(myToggleListener);
		
		// Update the button text.
		if (myShowingMainArea) {
			// The label names the action the button will take next, so while the main area is
			// showing it offers the alternate one.
			myToggleButton.setText(getButtonLableShowAlternateComposite());
		} else {
			myToggleButton.setText(getButtonLabelShowMainComposite());
		}
	}
	
    	
	/**
	 * Implements the toggle, changing which composite is visible and adjusting
	 * the size of the container composite.  After the toggle is performed, the
	 * layout of the container composite is called.
	 * 
	 * <p>This method uses the getButtonLabelShowMainComposite() and the 
	 * getButtonLableShowAlternateComposite() to determine the label for the
	 * button.
	 */
	public void performToggle() {
		// The shell grows or shrinks by the change in the parent's preferred height. Example: a
		// window 400 high, with a parent whose preferred height goes from 100 to 250, becomes 550
		// high. The width is left as it is.
		Point windowSize = getShell().getSize();
		// The preferred size is measured before the toggle, because the old children are
		// disposed during it.
		Point oldSize = getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);

		// The old composite is disposed before the new one is created, which matches the create
		// methods' assumption that the other composite is gone. The flag is flipped last, so an
		// exception part-way leaves the state unchanged.
		if (myShowingMainArea) {
			disposeMainComposite();
			createAlternateComposite();
			if (myToggleButton != null) {
				myToggleButton.setText(getButtonLabelShowMainComposite());
			}
			myShowingMainArea = false;
		} else {
			disposeAlternateComposite();
			createMainComposite();
			if (myToggleButton != null) {
				myToggleButton.setText(getButtonLableShowAlternateComposite());
			}
			myShowingMainArea = true;
		}

		Point newSize = getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(new Point(windowSize.x, windowSize.y + (newSize.y - oldSize.y)));
		// A deep layout is used so that the newly created descendants are resized, not only
		// the direct children.
		getLayoutComposite().layout(true, true);
	}

	/**
	 * Gets the button label text to show the main composite. This is the text that
	 * should be set into the toggle button when the alternate composite is visible.
	 * 
	 * @return the text to display on the button to change the display to the main
	 *         composite
	 */
	public abstract String getButtonLabelShowMainComposite();

	/**
	 * Disposes the main composite. Assume that the other composite is NOT null
	 * and has been created. Setting the main composite to null is handled
	 * outside of this method if needed.
	 */
	public abstract void disposeMainComposite();

	/**
	 * Creates the main composite. Assume that the other composite is null.
	 */
	public abstract void createMainComposite();

	/**
	 * Gets the text to display in the button that toggles between the
	 * main composite and the alternate composite.
	 * 
	 * @return the text to set into the button to cause the toggle to
	 *         happen
	 */
	public abstract String getButtonLableShowAlternateComposite();

	/**
	 * Disposes the alternate composite. Assume that the other composite is NOT null
	 * and has been created. Setting the other composite to null is handled
	 * outside of this method.
	 */
	public abstract void disposeAlternateComposite();

	/**
	 * Creates the alternate composite. Assume that the other composite is null.
	 */
	public abstract void createAlternateComposite();


	/**
	 * Keeps track of which composite is showing.
	 */
	boolean myShowingMainArea = true;


	
    /**
     * Performs the toggle when the toggle button is pressed.
     */
    private final class ToggleSelection extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            performToggle();
        }
    }


}
