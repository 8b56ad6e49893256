package com.alrolix.lcommon.jfaceutil.preference;

import com.alrolix.lcommon.jfaceutil.Messages;

import java.io.File;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This is the JFace field editor for editing an SWT Point.
 * This editor stores the x,y values in a single string of the form
 * "x&lt;sep&gt;y" (using File.pathSeparator as a delimiter)
 * 
 * Clients should set the desired numeric range for the x and y fields
 * if the default range is not acceptable.
 * 
 */
public class PointFieldEditor extends FieldEditor {

   /** This manager cares if x coord is invalid */
   public static final int ERROR_X_INVALID = 0;
   
   /** This manager cares if y coord is invalid */
   public static final int ERROR_Y_INVALID = 1;
   
   /**
    * Validate (check pattern matching) the input field as it is typed in.
    */
   public static final int VALIDATE_ON_KEY_STROKE = 0;

   /**
    * Validate (check pattern matching) the input field when it looses focus.
    * Not immediately while the value is being edited.
    */
   public static final int VALIDATE_ON_FOCUS_LOST = 1;
	
   /** This value of width is for an unlimited length */
   public static final int UNLIMITED = -1;
   
   /**
    * Creates a string field editor for two data inputs
    * with default labels.
    * 
    * @param name  the name of the preference this field editor works on
    * @param labelText the label text of the field editor
    * @param parent the parent of the field editor's control
    */
   public PointFieldEditor(String name, String labelText, Composite parent) {
      // DEFAULT_TEXT_LIMIT is passed in the width slot, so the default is a field about 10
      // characters wide. The text limit itself stays UNLIMITED.
      this(name, labelText,
         Messages.getString("PointFieldEditor.Default.XLabel"),//$NON-NLS-1$
         Messages.getString("PointFieldEditor.Default.YLabel"),//$NON-NLS-1$
         DEFAULT_TEXT_LIMIT, VALIDATE_ON_KEY_STROKE, parent);

   }
   
   /**
    * Creates a string field editor for two data inputs.
    * 
    * @param name  the name of the preference this field editor works on
    * @param labelText the label text of the field editor
    * @param xLabelText the label text of the x value
    * @param yLabelText the label text of the y value
    * @param parent the parent of the field editor's control
    */
   public PointFieldEditor(String name, String labelText, String xLabelText, 
      String yLabelText, Composite parent) {
      // As above, the default of 10 sets the display width in characters, not the maximum input
      // length.
      this(name, labelText, xLabelText, yLabelText, DEFAULT_TEXT_LIMIT, 
         VALIDATE_ON_KEY_STROKE, parent);
   }

   /**
    * Creates a point field editor.
    *
    * @param name the name of the preference this field editor works on
    * @param labelText the label text of the field editor
    * @param xLabelText the label text of the x value
    * @param yLabelText the label text of the y value
    * @param width the width of the text area to accept the value
    * @param strategy either <code>VALIDATE_ON_KEY_STROKE</code> to perform 
    *    on the fly checking (the default), or <code>VALIDATE_ON_FOCUS_LOST</code>
    *    to perform validation only after the text has been typed in.
    * @param parent the parent of the field editor's control
    */
   public PointFieldEditor(String name, String labelText, String xLabelText, 
      String yLabelText, int width, int strategy,
      Composite parent) {
      // init must run before createControl below, since the layout code reads the preference name
      // and label text that it records.
      init(name, labelText);
      
      // record where the text goes
      myMaxWidthInChars = width;

      // record the error status
      setValidateStrategy(strategy);
      // The editor starts out invalid. isValid returns this cache, so it stays false until
      // refreshValidState or valueChanged runs checkState.
      myIsValidCache = false;

      // record the error messages      
      myXCoordErrorMessage = Messages.getString("PointFieldEditor.Error.XCoord");//$NON-NLS-1$
      myYCoordErrorMessage = Messages.getString("PointFieldEditor.Error.YCoord");//$NON-NLS-1$
      
      // record the Label texts
      myXLabelText = xLabelText;
      myYLabelText = yLabelText;
      
      // configure the controls into the parent
      createControl(parent);
   }
   
   /**
    * Set the numeric range for x and y. Values will be checked to be between
    * the min and the max. Note that the default range is zero up to the
    * largest integer.
    * @param min int the min valid value.
    * @param max int the max valid value. 
    */
   public void setValidRange(int min, int max) {
      // record the max and min values
      myMinValidValue = min;
      // No check is made that min is at most max. If min is greater than max, every non-empty
      // entry fails the range test in checkState.
      myMaxValidValue = max;
   }
   
   /**
    * Returns the value of the point, or null if either x or y is empty.
    * 
    */
   public Point getPointValue() throws NumberFormatException {
      // Returns null unless both coordinates are present. A partly filled point therefore reads
      // the same as an empty one.
      Point value = null;
      Integer x = getXValue();
      Integer y = getYValue();
      if ( (x != null) && (y != null)) {
         // The Integer values are auto-unboxed here, and both are known to be non-null.
         value = new Point(x, y);
      }
      return value;
   }

   /**
    * Returns the value of the x field.
    */
   public Integer getXValue() throws NumberFormatException {
      if (myXText != null) {
         // the text control exists, return the text
         String valueStr = myXText.getText();
         if ( (valueStr == null) || (valueStr.length() == 0) ) {
            return null;
         } else {
            // Text such as "abc" or " 5" makes this throw NumberFormatException. The exception
            // passes through getPointValue; valueChanged catches it.
            return new Integer(valueStr);
         }
      } else {
         // the text control does NOT exist, take value from preference store
         // This could be after the preference is "store()"
         Point point
            = parseString(getPreferenceStore().getString(getPreferenceName()));
         if (point == null)
            return null;
         return point.x;
      }
   }
   
   /**
    * Returns the value of the y field.
    */
   public Integer getYValue() throws NumberFormatException {
      if (myYText != null) {
         // the text control exists, return the text
         String valueStr = myYText.getText();
         if ( (valueStr == null) || (valueStr.length() == 0) ) {
            return null;
         } else {
            return new Integer(valueStr);
         }
      } else {
         // the text control does NOT exist, take value from preference store
         // This could be after the preference is "store()"
         Point point 
            = parseString(getPreferenceStore().getString(getPreferenceName()));
         if (point == null)
            return null;
         return point.y;
      }
   }

   /**
    * Get the text label for the x field.
    * @return String the text string for the x label.
    */
   public String getXLabelText() {
      return myXLabelText;
   }

   /**
    * Set the text label for the x field
    * @param xLabelText String the new text for the x label.
    */
   public void setXLabelText(String xLabelText) {
      // The label text must not be null. The widget is updated only if it already exists;
      // otherwise the text is used when the label is created.
      Assert.isNotNull(xLabelText);
      myXLabelText = xLabelText;
      if(myXLabel != null) {
         myXLabel.setText(myXLabelText);
      }
   }
   
   /**
    * Get the text label for the y field.
    * @return String the text string for the y label.
    */
   public String getYLabelText() {
      return myYLabelText;
   }

   /**
    * Set the text label for the y field
    * @param yLabelText String the new text for the y label.
    */
   public void setYLabelText(String yLabelText) {
      Assert.isNotNull(yLabelText);
      myYLabelText = yLabelText;
      if(myYLabel != null) {
         myYLabel.setText(myYLabelText);
      }
   }

   /* (non-Javadoc)
    * Method declared on FieldEditor.
    * The spacer takes the columns not used by the five other controls.
    */
   @Override
   protected void adjustForNumColumns(int numColumns) {
      GridData gd = (GridData) mySpacer.getLayoutData();
      // getNumberOfControls counts six controls: the main label, the x label and text, the y label
      // and text, and the spacer. The spacer takes every column left after the other five, which
      // use one column each. For example, 8 columns gives the spacer a span of 3.
      gd.horizontalSpan = numColumns - 5;
   }
   
   /**
    * Checks whether the entered String(s) are valid for this field editor.
    * The FieldEditor is considered to be valid when all String fields 
    * are non-empty strings or empty strings where empty is allowed.
    * @return boolean true when all entered Strings are valid
    */
   protected boolean checkState() {
      boolean result = true;
      // Each failing check overwrites whichError, so the last failure wins. A y problem is
      // reported in preference to an x problem found earlier.
      Integer whichError = PointFieldEditor.ERROR_X_INVALID;
      int number;

      // confirm valid X
      if(myXText == null) {
         // With no text widget there is nothing more to check
         return false;
      }
      String xCoord = myXText.getText();
      // Empty is tested after trimming, so whitespace-only text counts as empty. It is rejected
      // only when empty strings are not allowed.
      if(   ((xCoord == null) || (xCoord.trim().length() == 0))
         && (!myIsEmptyStringAllowed)) {
         whichError = PointFieldEditor.ERROR_X_INVALID;
         result = false;
      }
      if(xCoord != null && xCoord.trim().length() > 0) {
         // text exists, try to bound check against min/max
         try {
            // The text is parsed untrimmed, so leading or trailing spaces fail the parse and are
            // reported as an invalid x.
            number = Integer.valueOf(xCoord).intValue();
            // With the default range, 0 to Integer.MAX_VALUE, negative values are rejected.
            if(   (number < myMinValidValue)
               || (number > myMaxValidValue)) {
               whichError = PointFieldEditor.ERROR_X_INVALID;
               result = false;
            }
         } catch(NumberFormatException exception) {
            // bad format, bad number
            whichError = PointFieldEditor.ERROR_X_INVALID;
            result = false;
         }
      }
      
      // confirm valid Y
      if(myYText == null) {
         return false;
      }
      String yCoord = myYText.getText();
      if(   ((yCoord == null) || (yCoord.trim().length() == 0))
         && (!myIsEmptyStringAllowed)) {
         whichError = PointFieldEditor.ERROR_Y_INVALID;
         result = false;
      }
      if(yCoord != null && yCoord.trim().length() > 0) {
         // text exists, try to bound check against min/max
         try {
            number = Integer.valueOf(yCoord).intValue();
            if(   (number < myMinValidValue)
               || (number > myMaxValidValue)) {
               whichError = PointFieldEditor.ERROR_Y_INVALID;
               result = false;
            }
         } catch(NumberFormatException exception) {
            // bad format, bad number
            whichError = PointFieldEditor.ERROR_Y_INVALID;
            result = false;
         }
      }
      
      // confirm either both are empty or both are not empty
      if(   ((yCoord == null)
            || (yCoord.length() == 0))
         && ((xCoord != null) && (xCoord.length() > 0)) ) {
         whichError = PointFieldEditor.ERROR_Y_INVALID;
         result = false;
      } else {
         if(   ((xCoord == null)
               || (xCoord.length() == 0))
            && ((yCoord != null) && (yCoord.length() > 0)) ) {
            whichError = PointFieldEditor.ERROR_X_INVALID;
            result = false;
         }
      }

      // in case the subclass has something to add: "and"
      result = result && doCheckState(whichError);

      if(result) {
         clearErrorMessage();
      } else {
         // Only one message is shown at a time, even when both fields are invalid.
         showErrorMessage(whichError.intValue());
      }

      return result;
   }

   /**
    * A hook method that allows subclasses to do additional error
    * reporting in the case where <code>checkState</code> is turned on.
    * <p>
    * This base implementation does nothing
    * </p>
    * @param whichError Integer keyed to the field responsible for the
    *    error state which should be reported.
    * @return boolean return true if the field editor state is valid;
    *    otherwise false.
    */
   protected boolean doCheckState(Integer whichError) {
      return true;
   }

   /*
    * (non-Javadoc)
    * Method declared on FieldEditor.
    * Lays out the label, the x and y labels and texts, and the spacer.
    */
   @Override
   protected void doFillIntoGrid(Composite parent, int numColumns) {
      
      // fill in label
      getLabelControl(parent);
      
      // fill in X label
      myXLabel = getXLabelControl(parent);
      GridData xLabelData = new GridData();
      xLabelData.horizontalAlignment = SWT.END;
      myXLabel.setLayoutData(xLabelData);

      // fill in X text control
      myXText = getXTextControl(parent);
      GridData xdata = new GridData();
      xdata.horizontalSpan = 1;
      if (myMaxWidthInChars != UNLIMITED) {
         // A GC holds a native resource and must be disposed, hence the finally block.
         GC gc = new GC(myXText);
         try {
            Point extent = gc.textExtent("X");//$NON-NLS-1$
            // The width is the character count times the width of "X". For example, 10 characters
            // at 7 pixels each gives a widthHint of 70.
            xdata.widthHint = myMaxWidthInChars * extent.x;
         } finally {
            gc.dispose();
         }
      } else {
         // With UNLIMITED width, the text fills and grabs any spare horizontal space instead of
         // taking a fixed hint.
         xdata.horizontalAlignment = GridData.FILL;
         xdata.grabExcessHorizontalSpace = true;
      }
      myXText.setLayoutData(xdata);
      
      // fill in Y label
      myYLabel = getYLabelControl(parent);
      GridData yLabelData = new GridData();
      yLabelData.horizontalAlignment = SWT.END;
      myYLabel.setLayoutData(yLabelData);

      // fill in Y text control
      myYText = getYTextControl(parent);
      GridData ydata = new GridData();
      ydata.horizontalSpan = 1;
      if (myMaxWidthInChars != UNLIMITED) {
         GC gc = new GC(myYText);
         try {
            Point extent = gc.textExtent("X");//$NON-NLS-1$
            ydata.widthHint = myMaxWidthInChars * extent.x;
         } finally {
            gc.dispose();
         }
      } else {
         ydata.horizontalAlignment = GridData.FILL;
         ydata.grabExcessHorizontalSpace = true;
      }
      myYText.setLayoutData(ydata);
      
      // fill in the spacer
      mySpacer = getSpacerControl(parent);
      GridData spacerdata = new GridData();
      // This must match adjustForNumColumns, which recomputes the same span when the column count
      // changes.
      spacerdata.horizontalSpan = numColumns - 5;
      mySpacer.setLayoutData(spacerdata);
   }

   /**
    * Initializes this field editor with the preference value from
    * the preference store.
    */
   @Override
   protected void doLoad() {
      // Loading happens only when both text widgets exist. Otherwise the store is left unread and
      // myOldValue is not touched.
      if (myXText != null && myYText != null) {
         String valueStr = getPreferenceStore().getString(getPreferenceName());
         Point value = parseString(valueStr);
         if (value == null) {
            myXText.setText("");//$NON-NLS-1$
            myYText.setText("");//$NON-NLS-1$
         } else {
            myXText.setText(value.x+"");//$NON-NLS-1$
            myYText.setText(value.y+"");//$NON-NLS-1$
         }
         // The old value is reset quietly, so loading does not fire a VALUE change event.
         myOldValue = value;
      }
   }

   /**
    * Initializes this field editor with the default preference value from
    * the preference store.
    */
   @Override
   protected void doLoadDefault() {
      if (myXText != null && myYText != null) {
         String valueStr 
            = getPreferenceStore().getDefaultString(getPreferenceName());
         Point value = parseString(valueStr);
         
         if (value == null) {
            myXText.setText("");//$NON-NLS-1$
            myYText.setText("");//$NON-NLS-1$
         } else {
            myXText.setText(value.x+"");//$NON-NLS-1$
            myYText.setText(value.y+"");//$NON-NLS-1$
         }
         myOldValue = value;
      }
      // This runs even when the widgets are absent, and so refreshes the valid state. Because
      // myOldValue already equals the loaded point, no VALUE event fires for the load itself.
      valueChanged();
   }

   /**
    * Stores the inputs of the PointFieldEditor into the preference store.
    * File.pathSeparator is used as a delimiter between x and y.
    */
   @Override
   protected void doStore() {
      String xValue = myXText.getText();
      String yValue = myYText.getText();
      // If either side is empty, an empty string is stored, and parseString reads that back as
      // null.
      String storeValue = "";//$NON-NLS-1$
      if(   (xValue != null)
         && (yValue != null)
         && (xValue.length() > 0)
         && (yValue.length() > 0) ) {
         // The separator is File.pathSeparator, so the point (3,4) is stored as "3:4" on Unix-like
         // systems and "3;4" on Windows. Values written on one platform may not parse on the
         // other.
         storeValue = xValue + File.pathSeparator + yValue;
      }
      getPreferenceStore().setValue(getPreferenceName(),storeValue);
   }
   
   /**
    * Parse a string and decode into x,y.
    * @param valueStr String the string to parse
    */
   public static Point parseString(String valueStr) {

      // nothing to do, nothing to find..
      if((valueStr == null) || (valueStr.length() == 0)) {
         return null;
      }

      // do the x,y "really"
      String valueStrs[] = valueStr.split(File.pathSeparator);
      Point point = null;
      try {
         // Exactly two parts are required, so "3:4:5" gives null. Because split drops trailing
         // empty strings, "3:" yields one part and also gives null.
         if(valueStrs.length != 2) {
            return null;
         }
         int x = new Integer(valueStrs[0]);
         int y = new Integer(valueStrs[1]);
         point = new Point(x,y);
      } catch(NumberFormatException exception) {
         // Malformed numbers give null rather than an exception, unlike getXValue reading from the
         // text widget.
         return null;
      }
      return point;
   }

   /**
    * Get the error message for the error of the given type. A field manager
    * can have many errors of different types.
    * @param errorType int either PointFieldEditor.ERROR_X_INVALID or
    *    PointFieldEditor.ERROR_Y_INVALID
    * @return the error message.
    */
   public String getErrorMessage(int errorType) {
      // Only the two ERROR_ constants are accepted; any other value fails the assertion.
      Assert.isTrue((errorType == ERROR_X_INVALID) || (errorType == ERROR_Y_INVALID));
      if(errorType == ERROR_X_INVALID) {
         return myXCoordErrorMessage;
      }
      return myYCoordErrorMessage;
   }
   
   /** 
    * Returns this field editor's total number of controls.
    * This returns six (a label, a text and the spacer, etc.).
    *
    * @return the number of controls in this field editor
    */
   @Override
   public int getNumberOfControls() {
      // This count must stay in step with the controls created in doFillIntoGrid and the
      // "numColumns - 5" spacer span.
      return 6;
   }

   /**
    * Returns the x text control
    * @return Text the x text control or <code>null</code> if no text field
    *   is created yet
    */
   protected Text getXTextControl() {
      return myXText;
   }

   /**
    * Returns the x text widget, creating it if it does not exist yet.
    * 
    * @param parent
    *            the parent
    * @return the text control
    */
   public Text getXTextControl(Composite parent) {
      if (myXText == null) {
         // this will validate a good edit
         myXText = new Text(parent, SWT.SINGLE | SWT.BORDER);
         myXText.setFont(parent.getFont());
         // The strategy is read when the widget is created. Changing it later does not affect
         // widgets that already exist.
         switch (myValidateStrategy) {
         case PointFieldEditor.VALIDATE_ON_KEY_STROKE:
            myXText.addKeyListener(new KeyAdapter() {
               /*
                * (non-Javadoc) Method declared on KeyListener.
                */
               @Override
               public void keyReleased(KeyEvent e) {
                  valueChanged();
               }
            });
            break;
         case PointFieldEditor.VALIDATE_ON_FOCUS_LOST:
            myXText.addKeyListener(new KeyAdapter() {
               @Override
               public void keyPressed(KeyEvent e) {
                  // In focus-lost mode, typing clears the stale error, and nothing is re-validated
                  // until focus leaves.
                  clearErrorMessage();
               }
            });
            myXText.addFocusListener(new FocusAdapter() {
               @Override
               public void focusGained(FocusEvent e) {
                  // Entering the field re-checks validity so the cache is current, without firing
                  // events or marking the value as changed.
                  refreshValidState();
               }

               @Override
               public void focusLost(FocusEvent e) {
                  // The stale message is cleared first, so the one validating shows stays up.
                  clearErrorMessage();
                  valueChanged();
               }
            });
            break;
         default:
            // Reached only if the strategy bypassed setValidateStrategy, which already asserts the
            // same two values.
            Assert.isTrue(false, "Unknown validate strategy");
         }
         myXText.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
               // Nulling the field lets the next getXTextControl call create a new widget. It also
               // makes getXValue read from the preference store instead.
               myXText = null;
            }
         });
         // UNLIMITED (-1) and 0 leave the widget's own default limit in place.
         if (myTextLimit > 0) {// Only set limits above 0
            myXText.setTextLimit(myTextLimit);
         }
      } else {
         // An existing widget must belong to the same parent; checkParent asserts this.
         checkParent(myXText, parent);
      }
      return myXText;
   }

   /**
    * Returns the y text control
    * @return Text the y text control or <code>null</code> if no text field
    *   is created yet
    */
   protected Text getYTextControl() {
      return myYText;
   }

   /**
    * Returns the y text widget, creating it if it does not exist yet.
    * 
    * @param parent
    *            the parent
    * @return the text control
    */
   public Text getYTextControl(Composite parent) {
      if (myYText == null) {
         // this will validate a good edit
         myYText = new Text(parent, SWT.SINGLE | SWT.BORDER);
         myYText.setFont(parent.getFont());
         switch (myValidateStrategy) {
         case PointFieldEditor.VALIDATE_ON_KEY_STROKE:
            myYText.addKeyListener(new KeyAdapter() {
               /*
                * (non-Javadoc) Method declared on KeyListener.
                */
               @Override
               public void keyReleased(KeyEvent e) {
                  valueChanged();
               }
            });
            break;
         case PointFieldEditor.VALIDATE_ON_FOCUS_LOST:
            myYText.addKeyListener(new KeyAdapter() {
               @Override
               public void keyPressed(KeyEvent e) {
                  clearErrorMessage();
               }
            });
            myYText.addFocusListener(new FocusAdapter() {
               @Override
               public void focusGained(FocusEvent e) {
                  refreshValidState();
               }

               @Override
               public void focusLost(FocusEvent e) {
                  clearErrorMessage();
                  valueChanged();
               }
            });
            break;
         default:
            Assert.isTrue(false, "Unknown validate strategy");
         }
         myYText.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
               myYText = null;
            }
         });
         // Same rule as for x: only positive limits are applied.
         if (myTextLimit > 0) {// Only set limits above 0
            myYText.setTextLimit(myTextLimit);
         }
      } else {
         checkParent(myYText, parent);
      }
      return myYText;
   }

   /**
    * Returns the x label widget, creating it if it does not exist yet.
    * 
    * @param parent
    *            the parent
    * @return the control
    */
   public Label getXLabelControl(Composite parent) {
      if (myXLabel == null) {
         myXLabel = new Label(parent, SWT.RIGHT);
         myXLabel.setFont(parent.getFont());
         String text = getXLabelText();
         // The label text may be null, in which case the label is left blank.
         if (text != null) {
            myXLabel.setText(text);
         }
         myXLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
               myXLabel = null;
            }
         });
      } else {
         checkParent(myXLabel, parent);
      }
      return myXLabel;
   }

   /**
    * Returns the y label widget, creating it if it does not exist yet.
    * 
    * @param parent
    *            the parent
    * @return the control
    */
   public Label getYLabelControl(Composite parent) {
      if (myYLabel == null) {
         myYLabel = new Label(parent, SWT.RIGHT);
         myYLabel.setFont(parent.getFont());
         String text = getYLabelText();
         if (text != null) {
            myYLabel.setText(text);
         }
         myYLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
               myYLabel = null;
            }
         });
      } else {
         checkParent(myYLabel, parent);
      }
      return myYLabel;
   }

   /**
    * Returns this field editor's spacer control, creating it if needed.
    * @param parent the parent of the control
    * @return the control
    */
   private Label getSpacerControl(Composite parent) {
      if (mySpacer == null) {
         mySpacer = new Label(parent, SWT.LEFT);
         mySpacer.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
               mySpacer = null;
            }
         });
      } else {
         checkParent(mySpacer, parent);
      }
      return mySpacer;
   }

   /**
    * Returns whether an empty string is allowed or not.
    * @return boolean true if the empty string is allowed,
    *     and false if it is considered invalid.
    */
   public boolean isEmptyStringAllowed() {
      return myIsEmptyStringAllowed;
   }

   /**
    * Returns whether this field editor is valid.
    *
    * @return <code>true</code> if this field editor is valid, and
    *   <code>false</code> if invalid
    */
   @Override
   public boolean isValid() {
      return myIsValidCache;
   }

   /**
    * Refreshes this field editor's cached valid state.
    */
   protected void refreshValidState() {
      myIsValidCache = checkState();
   }

   /**
    * Sets whether to allow that this field could be an empty string.
    * @param b boolean true allows empty strings.
    * The value which is already in the preferenceStore
    * is not checked right now.
    */
   public void setEmptyStringAllowed(boolean b) {
      myIsEmptyStringAllowed = b;
   }

   /**
    * Sets the error message for a specific text entry field.
    * @param message String the error message
    * @param whichError int the field entry type to associate with
    *    this error message.
    */
   public void setErrorMessage(String message, int whichError) {
      Assert.isTrue((whichError == ERROR_X_INVALID) || (whichError == ERROR_Y_INVALID));
      if(whichError == ERROR_X_INVALID) {
         myXCoordErrorMessage = message;
      } else {
         myYCoordErrorMessage = message;
      }
   }

   /*
    * (non-Javadoc) Method declared on FieldEditor.
    */
   @Override
   public void setFocus() {
      // Focus always goes to the x field first.
      if (myXText != null) {
         myXText.setFocus();
      }
   }

   /**
    * Set the text limit of both the x and y text widgets.
    * @param limit the maximum number of characters in each text widget.
    */
   public void setTextLimit(int limit) {
      // The limit is recorded so that widgets created later also receive it. Unlike creation, this
      // call passes the limit to existing widgets even when it is not positive.
      myTextLimit = limit;
      if (myXText != null) {
         myXText.setTextLimit(limit);
      }
      if (myYText != null) {
         myYText.setTextLimit(limit);
      }
   }

   /**
    * Set the strategy for validation checking.
    * If this value is not set, it defaults to VALIDATE_ON_KEY_STROKE.
    * @param value int either VALIDATE_ON_KEY_STROKE or VALIDATE_ON_FOCUS_LOST.
    */
   protected void setValidateStrategy(int value) {
      // Called from the constructor before the text widgets are created, which is what makes the
      // strategy take effect.
      Assert.isTrue(
         (value == VALIDATE_ON_FOCUS_LOST) || (value == VALIDATE_ON_KEY_STROKE));
      myValidateStrategy = value;
   }

   /**
    * Display the error message for the given field.
    * @param whichError int which of the error field messages to show. This
    *    value will be either PointFieldEditor.ERROR_X_INVALID or
    *    PointFieldEditor.ERROR_Y_INVALID.
    */
   public void showErrorMessage(int whichError) {
      Assert.isTrue((whichError == ERROR_X_INVALID) || (whichError == ERROR_Y_INVALID));
      if(whichError == ERROR_X_INVALID) {
         showErrorMessage(myXCoordErrorMessage);
      } else {
         showErrorMessage(myYCoordErrorMessage);
      }
   }

   /*
    * (non-Javadoc) Method declared on FieldEditor.
    */
   protected void valueChanged() {
      // Any edit, or a load of defaults, marks the editor as no longer showing the default value.
      setPresentsDefaultValue(false);
      boolean oldState = myIsValidCache;
      refreshValidState();

      // IS_VALID is fired only when validity actually flips.
      if (myIsValidCache != oldState)
         fireStateChanged(IS_VALID, oldState, myIsValidCache);

      // Text that is not a number yet leaves the editor invalid, as reported above, with no VALUE
      // event.
      Point newValue;
      try {
         newValue = getPointValue();
      } catch(NumberFormatException exception) {
         return;
      }
      // The two-sided test handles null on either side. A VALUE event fires from null to a point,
      // from a point to null, or between unequal points, and never when nothing changed.
      if(   (newValue != null && !newValue.equals(myOldValue))
         || (myOldValue != null && !myOldValue.equals(newValue)) ) {
         fireValueChanged(VALUE, myOldValue, newValue);
         myOldValue = newValue;
      }
   }

   /* (non-Javadoc)
    * Method declared on FieldEditor.  This also enables/disables the X/Y text
    * and label widgets as well.
    */
   @Override
   public void setEnabled(boolean enabled, Composite parent) {
      super.setEnabled(enabled, parent);
      // These getters create any missing widget on the given parent, so enabling can also bring
      // the controls into being.
      getXLabelControl(parent).setEnabled(enabled);
      getXTextControl(parent).setEnabled(enabled);
      getYLabelControl(parent).setEnabled(enabled);
      getYTextControl(parent).setEnabled(enabled);
   }

   /**
    * Cache of valid state (<code>true</code> if valid, <code>false</code>
    *    if invalid)
    */
   private boolean myIsValidCache;
   
   /**
    * Old value.
    */
   private Point myOldValue;
   
   /**
    * Label texts for the x and y fields (may be null)
    */
   private String myXLabelText;
   private String myYLabelText;
   
   /**
    * Label widgets for the x and y fields (may be null)
    */
   private Label myXLabel;
   private Label myYLabel;
   
   /**
    * The x and y text fields, or null if not created.
    */
   private Text myXText;
   private Text myYText;
   
   /**
    * The width of the text fields in characters and their text limit.
    */
   private int myMaxWidthInChars = UNLIMITED;
   private int myTextLimit = UNLIMITED;

   /**
    * Error messages for each of the text fields
    */
   private String myXCoordErrorMessage;
   private String myYCoordErrorMessage;
	
   /**
    * Indicates whether the empty string is legal; <code>true</code> by default.
    */
   private boolean myIsEmptyStringAllowed = true;
   
   /**
    * The validation strategy; <code>VALIDATE_ON_KEY_STROKE</code> by default.
    */
   private int myValidateStrategy = VALIDATE_ON_KEY_STROKE;
   
   /**
    * Spacer between this field and the end of the preference page.
    */
   private Label mySpacer;
   
   /**
    * The range for the x, y values. By default, this is zero up to the
    * largest integer.
    */
   private int myMinValidValue = 0;
   /**
    * Together with the zero minimum, this accepts any non-negative int.
    */
   private int myMaxValidValue = Integer.MAX_VALUE;

   /**
    * The default width in characters of the text fields.
    */
   private static final int DEFAULT_TEXT_LIMIT = 10;
	
}
