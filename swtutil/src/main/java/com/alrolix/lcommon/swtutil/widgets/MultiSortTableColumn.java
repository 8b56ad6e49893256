package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A column whose sort direction is drawn as a small arrow image on its own header, so several
 * columns can show a direction at once. Its parent must be a MultiSortTable.
 */
public class MultiSortTableColumn extends TableColumn {
	
	/**
	 * The current sort state of the column.
	 * This should be one of the following values:
	 * <ul>
	 * <li>SWT.NONE - no sort is currently applied using this column</li>
	 * <li>SWT.UP - sorted ascending</li>
	 * <li>SWT.DOWN - sorted descending</li>
	 * <ul>
	 */
	private int mySortDirection;

	/**
	 * Cached up arrow image.  This is created the first time used.  It is
	 * disposed when the column is disposed.
	 */
	private Image myUpArrow;
	
	/**
	 * Cached down arrow image.  This is created the first time used.  It is
	 * disposed when the column is disposed.
	 */
	private Image myDownArrow;
	
	{
		// The arrow images are freed on the dispose event, which the column gets however it is
		// disposed, also when its table disposes it without calling dispose().
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (myUpArrow != null) {
					myUpArrow.dispose();
				}
				if (myDownArrow != null) {
					myDownArrow.dispose();
				}
			}
		});
	}
	
	
	/**
	 * Constructs a new instance of this class given its parent
	 * (which must be a <code>Table</code>) and a style value
	 * describing its behavior and appearance. The item is added
	 * to the end of the items maintained by its parent.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent a <code>Table</code> which is be the parent
	 * @param style the style of widget to constuct
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public MultiSortTableColumn(Table parent, int style) {
		super(parent, style);
		
		// The superclass constructor has already created the column in the parent before this
		// check, so a rejected column still exists in the table.
		if (!(parent instanceof MultiSortTable)) {
			throw new IllegalArgumentException();
		}
		
		// Initialize none-sort state.
		mySortDirection = SWT.NONE;
		
		// Add the listener to handle the sorting when an object is selected.
		addSelectionListener(new MultiSortColumnListener((MultiSortTable)parent));

		return;
	}
	
	/**
	 * Constructs a new instance of this class given its parent
	 * (which must be a <code>Table</code>), a style value
	 * describing its behavior and appearance, and the index
	 * at which to place it in the items maintained by its parent.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent a <code>Table</code> which is be the parent
	 * @param style the style of widget to constuct
	 * @param index the zero-relative index to store the receiver in its parent
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *    </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 */
	public MultiSortTableColumn(Table parent, int style, int index) {
		super(parent, style, index);
		
		if (!(parent instanceof MultiSortTable)) {
			throw new IllegalArgumentException();
		}
		
		// Initialize none-sort state.
		mySortDirection = SWT.NONE;
		
		// Add the listener to handle the sorting when an object is selected.
		addSelectionListener(new MultiSortColumnListener((MultiSortTable)parent));
		
		return;
	}

	/**
	 * Returns a value which describes the sort state of the receiver.
	 * 
	 * The return value will be one of the following values:
	 * <ul>
	 * <li>SWT.NONE -- No sort indicator</li>
     * <li>SWT.UP -- Indication should sort ascending.</li>
	 * <li>SWT.DOWN -- Indication should sort decending.</li>
	 * </ul>
	 * 
	 * @return the sort direction
	 */
    public int getSort() {
		return mySortDirection;
	}

	/**
	 * Sets the sort state attribute.
	 * The state to be set should be one of the following values; any other
	 * value is ignored:
	 * <ul>
	 * <li>SWT.NONE -- No sort indicator</li>
	 * <li>SWT.UP -- Indication should sort ascending.</li>
	 * <li>SWT.DOWN -- Indication should sort decending.</li>
	 * </ul>
	 * 
	 * @param direction the direction of the sort indicator
	 */
	public void setSort(int direction) {
		// The image and the stored direction change together, so getSort always matches the arrow
		// that is shown.
		switch(direction) {
			case SWT.NONE:
				setImage(null);
				mySortDirection = SWT.NONE;
				break;

			case SWT.UP:
				setImage(getSortImage(SWT.UP));
				mySortDirection = SWT.UP;
				break;
				
			case SWT.DOWN:
				setImage(getSortImage(SWT.DOWN));
				mySortDirection = SWT.DOWN;
				break;
			
			default:
				// Ignore other cases...
		}
		
		return;
	}
	
	/**
	 * Creates an arrow image (up or down sensitive) based on the colors for the
	 * system.  Change the colors to change the arrow color setting, and the
	 * arrows will update correctly.  The image will be cached for future use.
	 * 
	 * @param direction the direction of the sort indicator
	 * @return an image to represent the selected direction of the column
	 */
	private Image getSortImage(int direction) {
		// Returns an 8x8 arrow in system colours, created once per direction and cached on this
		// column. Returns null for any direction other than UP or DOWN.
		Color shadow, highlight, background;
		Display display;
		Image image;
		PaletteData palette;
		ImageData imageData;
		GC gc;
		
		display = getParent().getDisplay();

		switch(direction) {
			case SWT.UP:
				// Once cached, the image keeps the colours it was drawn with, so later changes to
				// the system colours are not picked up.
				if (myUpArrow != null) return myUpArrow;
				
				shadow = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
                highlight = display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
                background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				palette = new PaletteData(new RGB[] { shadow.getRGB(), highlight.getRGB(), background.getRGB()} );
				// Three palette entries fit into 4 bits per pixel. Palette index 2 is the
				// background colour and is marked transparent, so only the edge strokes show.
				imageData = new ImageData(8, 8, 4, palette);
				imageData.transparentPixel = 2;
				image = new Image(display, imageData);
				// The image is cached before it is drawn on, so it is owned and disposed by this
				// column even if drawing fails.
				myUpArrow = image;
				gc = new GC(image);
				gc.setBackground(background);
				gc.fillRectangle(0, 0, 8, 8);
				// Draw the shadow edge first
				gc.setForeground(shadow);
				gc.drawPolyline(new int[] {0,6, 1,6, 1,4, 2,4, 2,2, 3,2, 3,1} );
				// Draw the highlight edge second
				gc.setForeground(highlight);
				gc.drawPolyline(new int[] {0,7, 7,7, 7,6, 6,6, 6,4, 5,4, 5,2, 4,2, 4,1} );
				// The GC is disposed straight away, while the image stays alive until the column
				// is disposed.
				gc.dispose();
			
				return myUpArrow;

			case SWT.DOWN:
				if (myDownArrow != null) return myDownArrow;

				shadow = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
                highlight = display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
                background = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				palette = new PaletteData(new RGB[] { shadow.getRGB(), highlight.getRGB(), background.getRGB()} );
				imageData = new ImageData(8, 8, 4, palette);
				imageData.transparentPixel = 2;
				image = new Image(display, imageData);
				myDownArrow = image;
				gc = new GC(image);
				gc.setBackground(background);
				gc.fillRectangle(0, 0, 8, 8);
				// Draw the shadow edge first.
				gc.setForeground(shadow);
				gc.drawPolyline(new int[] {7,0 ,0,0 ,0,1 ,1,1 ,1,3 ,2,3 ,2,5 ,3,5 ,3,6} );
				// Draw the highlight edge second.
				gc.setForeground(highlight);
				gc.drawPolyline(new int[] {4,6 ,4,5 ,5,5 ,5,3 ,6,3 ,6,1 ,7,1} );
				gc.dispose();
			
				return myDownArrow;

			default:
				// Bad input.  Return null.
				return null;
		}
	}

    // Allows this class to subclass the SWT TableColumn widget.
    protected void checkSubclass() {}

}
