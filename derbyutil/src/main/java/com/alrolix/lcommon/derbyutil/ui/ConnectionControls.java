package com.alrolix.lcommon.derbyutil.ui;

import com.alrolix.lcommon.derbyutil.ConnectionManager;
import com.alrolix.lcommon.derbyutil.ConnectionManagerAdapter;
import com.alrolix.lcommon.derbyutil.ConnectionManagerEvent;
import com.alrolix.lcommon.jfaceutil.ErrorReporting;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Controls for choosing a database directory and opening or closing a
 * connection to it.
 */
public class ConnectionControls extends Composite
{
  /**
   * Constructor.
   */
  public ConnectionControls(final Composite parent, final int style, final File logFile,
      final File tempTablesDir, final boolean logQueryPlan)
  {
    super(parent, style);

    // The controls and the connection manager are built here, inside the constructor, so every
    // getter and setter below can rely on them once construction returns.
    initailize(parent.getShell(), logFile, tempTablesDir, logQueryPlan);
  }

  /**
   * Initializes the ConnectionControls widget.
   */
  public void initailize(final Shell shell, final File logFile, final File tempTablesDir, final boolean logQueryPlan)
  {
    // Save a reference to the shell. The shell is used as the parent of
    // dialogs created by this class.
    myShell = shell;

    // Create the connection manager and hook up the widget.
    myConnectionManager = new ConnectionManager(logFile, tempTablesDir, logQueryPlan);
    // The listener keeps the enabled state of the controls in step with the manager, so an open or
    // close started from outside these controls still updates the buttons.
    myConnectionManager.addConnectionListener(new ConnectionListener());

    // Initialize the GUI controls.
    initializeGUI();
  }

  /**
   * Gets the connection manager.
   * 
   * @return A connection manager. Will not return null.
   */
  public ConnectionManager getConnectionManager()
  {
    return myConnectionManager;
  }

  /**
   * Opens the connection based on the settings in this class, unless a
   * connection is already open. A busy indicator is shown while connecting.
   * 
   * @see ConnectionWorker
   */
  public void openConnection()
  {
    // If the state check throws, the failure is only printed and the method goes on to try a
    // connection anyway.
    try
    {
      if (myConnectionManager.isConnectionOpen())
      {
        return;
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
    }

    // The worker reads the directory and both flags now, so a later edit to the controls does not
    // change this attempt.
    ConnectionWorker connectionWorker = new ConnectionWorker(myShell, this);
    // showWhile runs the worker on the UI thread and blocks until the connection attempt ends, so
    // the controls do not respond while connecting.
    BusyIndicator.showWhile(myShell.getDisplay(), connectionWorker);
  }

  /**
   * Returns the current database directory setting shown in the GUI controls.
   * 
   * @return If the GUI controls have been created, then this method returns
   *         the value from the GUI control. If the GUI controls have not yet
   *         been created, then this method returns null.
   */
  public String getDatabaseLocation()
  {
	  // The text control is null only until initializeGUI has run; returning null here lets
	  // callers query the setting before the controls exist.
	  if (myDatabaseDirectoryPath == null)
	  {
		  return null;
	  }

	  return myDatabaseDirectoryPath.getText();
  }
  
  /**
   * Sets the database directory shown in the GUI controls.
   * 
   * @param databaseDir
   * @throws IllegalArgumentException, IllegalStateException
   */
  public void setDatabaseLocation(final String databaseDir)
  {
	  // Null is rejected before the control check, so a null argument always gives
	  // IllegalArgumentException even if the controls do not exist yet.
	  if (databaseDir == null) {
		  throw new IllegalArgumentException("Database directory cannot be null.");
	  }
	  if (myDatabaseDirectoryPath == null) {
		  throw new IllegalStateException(
		  	"GUI controls have not been created yet.  This method can only be called after the controls are created.");
	  }

	  myDatabaseDirectoryPath.setText(databaseDir);
  }

  /**
   * Returns whether or not the database is supposed to be created.
   * 
   * @return If the GUI controls have been created, then this method returns
   *         the value from the GUI control. If the GUI controls have not yet
   *         been created, then this method returns false.
   */
  public boolean getCreateFlag()
  {
	  // Before the controls exist the create option reads as off.
	  if (myCreateNewDBCheckBox == null)
	  {
		  return false;
	  }

	  return myCreateNewDBCheckBox.getSelection();
  }
  
  /**
   * Throws IllegalStateException if called before the checkbox exists; unlike getCreateFlag it has
   * no silent default.
   */
  public void setCreateFlag(final boolean createFlag)
  {
      if (myCreateNewDBCheckBox == null) {
            throw new IllegalStateException("GUI controls have not been created yet.  This method can only be called after the controls are created.");
      }
      myCreateNewDBCheckBox.setSelection(createFlag);
  }
  
  /**
   * Returns whether or not the database is supposed to be upgraded.
   * 
   * @return The value from the GUI control, or false if the GUI controls have
   *         not yet been created.
   */
  public boolean getUpgradeFlag()
  {
    if (myUpdgradeDBCheckBox == null)
    {
      return false;
    }

    return myUpdgradeDBCheckBox.getSelection();
  }

  /**
   * Throws IllegalStateException if called before the checkbox exists; unlike getUpgradeFlag it
   * has no silent default.
   */
  public void setUpgradeFlag(final boolean upgradeFlag)
  {
      if (myUpdgradeDBCheckBox == null) {
            throw new IllegalStateException("GUI controls have not been created yet.  This method can only be called after the controls are created.");
      }
      myUpdgradeDBCheckBox.setSelection(upgradeFlag);
  }

  /**
   * Outer class constructor dependent method. The purpose of this method is to
   * initialize the GUI controls.
   */
  private void initializeGUI()
  {
    GridLayout gridLayout = new GridLayout();
    gridLayout.horizontalSpacing = 4;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0; 
    // Three columns match the top row: label, path text and browse button. The two lower rows span
    // all three.
    gridLayout.numColumns = 3;
    gridLayout.verticalSpacing = 8;

    setLayout(gridLayout);
    setSize(new Point(342, 132));
    
    // Create the top row (database directory path, text and browse button).
    new Label(this, SWT.NONE).setText(Messages.getString("ConnectionControls.Location"));
    myDatabaseDirectoryPath = new Text(this, SWT.BORDER);
    GridData gridData1 = new GridData();
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.verticalAlignment = GridData.CENTER;
    // Only the path text grabs extra width, so the label and browse button keep their natural size
    // when the widget is resized.
    gridData1.grabExcessHorizontalSpace = true;
    myDatabaseDirectoryPath.setLayoutData(gridData1);
    myBrowseButton = new Button(this, SWT.NONE);
    myBrowseButton.setText(Messages.getString("ConnectionControls.Browse"));
    myBrowseButton.addSelectionListener(new BrowseDirectoryListener());
    myBrowseButton.setToolTipText(Messages.getString("ConnectionControls.BrowseTooltip"));


    // Create the middle row (the checkboxes for create and upgrading).
    createConnectionOptionsRow();

    // Create the bottom row (connect and disconnect buttons).
    createConnectionButtonRow();
  }

  /**
   * Creates the GUI controls for the connection options (the checkboxes).
   */
  private void createConnectionOptionsRow()
  {
    // Create the container for the row.
    Composite connectionOptionsRow = new Composite(this, SWT.NONE);

    GridData gridDataCheckboxes = new GridData();
    // Spanning all three columns puts the checkboxes on a row of their own.
    gridDataCheckboxes.horizontalSpan = 3;
    gridDataCheckboxes.horizontalAlignment = GridData.BEGINNING;
    gridDataCheckboxes.verticalAlignment = GridData.CENTER;
    gridDataCheckboxes.grabExcessHorizontalSpace = true;

    GridLayout gridLayoutCheckboxes = new GridLayout();
    gridLayoutCheckboxes.numColumns = 2;
    gridLayoutCheckboxes.horizontalSpacing = 8;
    gridLayoutCheckboxes.marginHeight = 0;
    gridLayoutCheckboxes.marginWidth = 0;


    connectionOptionsRow.setLayoutData(gridDataCheckboxes);
    connectionOptionsRow.setLayout(gridLayoutCheckboxes);

    // Create the 'create database if necessary' checkbox.
    myCreateNewDBCheckBox = new Button(connectionOptionsRow, SWT.CHECK);
    myCreateNewDBCheckBox.setText(Messages.getString("ConnectionControls.CreateNewDB"));
    GridData gridDataCreate = new GridData();

    myCreateNewDBCheckBox.setLayoutData(gridDataCreate);

    // Create the 'upgrade database' checkbox.
    myUpdgradeDBCheckBox = new Button(connectionOptionsRow, SWT.CHECK);
    myUpdgradeDBCheckBox.setText(Messages.getString("ConnectionControls.UpgradeDB"));
    GridData gridDataUpgrade = new GridData();

    myUpdgradeDBCheckBox.setLayoutData(gridDataUpgrade);
  }

  private void createConnectionButtonRow()
  {
    // Create the container for the row.
    Composite connectionButtonRow = new Composite(this, SWT.NONE);

    GridData gridDataButtons = new GridData();
    gridDataButtons.horizontalSpan = 3;
    // The buttons are right-aligned and do not stretch, so they sit at the trailing edge of the
    // row.
    gridDataButtons.horizontalAlignment = GridData.END;
    gridDataButtons.verticalAlignment = GridData.CENTER;
    gridDataButtons.grabExcessHorizontalSpace = false;

    GridLayout gridLayoutButtons = new GridLayout();
    gridLayoutButtons.numColumns = 2;
    gridLayoutButtons.horizontalSpacing = 8;
    gridLayoutButtons.marginHeight = 0;
    gridLayoutButtons.marginWidth = 0;

    connectionButtonRow.setLayoutData(gridDataButtons);
    connectionButtonRow.setLayout(gridLayoutButtons);

    myConnectButton = new Button(connectionButtonRow, SWT.PUSH);
    myConnectButton.setText(Messages.getString("ConnectionControls.Connect"));
    myConnectButton.setToolTipText(Messages.getString("ConnectionControls.ConnectTooltip"));
    myConnectButton.addSelectionListener(new ConnectionWidgetListener());
    GridData gridDataConnect = new GridData();
    // A fixed width hint of 70 gives the Connect and Disconnect buttons the same width whatever
    // their text.
    gridDataConnect.widthHint = 70;
    myConnectButton.setLayoutData(gridDataConnect);

    myDisconnectButton = new Button(connectionButtonRow, SWT.NONE);
    myDisconnectButton.addSelectionListener(new DisconnectionWidgetListener());
    myDisconnectButton.setText(Messages.getString("ConnectionControls.Disconnect"));
    // The widget starts with no connection, so only Connect is enabled at first.
    myDisconnectButton.setEnabled(false);
    GridData gridDataDisconnect = new GridData();
    gridDataDisconnect.widthHint = 70;
    myDisconnectButton.setLayoutData(gridDataDisconnect);
  }

  /**
   * Enables or disables the GUI controls according to the connection state.
   */
  private void updateControlStates()
  {
    boolean connected = false;

    try
    {
      // Any state other than closed counts as connected. If the check throws, connected stays
      // false and every input is enabled again.
      if (!myConnectionManager.isConnectionClosed())
      {
        connected = true;
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
    }

    // While connected, the location and options are locked so the settings shown match the open
    // connection.
    myDatabaseDirectoryPath.setEnabled(!connected);
    myBrowseButton.setEnabled(!connected);
    myCreateNewDBCheckBox.setEnabled(!connected);
    myUpdgradeDBCheckBox.setEnabled(!connected);

    myConnectButton.setEnabled(!connected);
    myDisconnectButton.setEnabled(connected);
  }

  /**
   * Utility method for disconnecting from the database.
   * 
   * @throws SQLException
   *           If the database connection cannot be closed.
   */
  private void disconnectFromDatabase() throws SQLException
  {
    myConnectionManager.closeConnection();
  }
  
  private final class ConnectionListener extends ConnectionManagerAdapter
  {
    @Override
    public void connectionOpened(final ConnectionManagerEvent event)
    {
      // All three events lead to the same refresh; the control states are worked out again from
      // the manager rather than from the event.
      updateControlStates();
    }

    @Override
    public void connectionClosed(final ConnectionManagerEvent event)
    {
   	  updateControlStates();
    }

    @Override
    public void connectionRemoved(final ConnectionManagerEvent event)
    {
   	  updateControlStates();
    }
  }

  private final class BrowseDirectoryListener extends SelectionAdapter
  {
    public void widgetSelected(final SelectionEvent event)
    {
      DirectoryDialog browseDir = new DirectoryDialog(myShell);
      // The dialog starts at the current path text, so browsing picks up from the directory
      // already entered.
      browseDir.setFilterPath(myDatabaseDirectoryPath.getText());
      // The message depends on the create checkbox, so the prompt asks for a new location or an
      // existing database to match.
      if (myCreateNewDBCheckBox.getSelection())
      {
        browseDir.setMessage(Messages
            .getString("ConnectionControls.CreateBrowseForDirMessage"));
      }
      else
      {
        browseDir.setMessage(Messages
            .getString("ConnectionControls.OpenBrowseForDirMessage"));
      }
      browseDir.setText(Messages.getString("ConnectionControls.BrowseForDB"));
      String newDirectory = browseDir.open();
      // open() returns null when the dialog is cancelled; the current path is then kept.
      if (newDirectory != null)
      {
        myDatabaseDirectoryPath.setText(newDirectory);
      }
    }
  }

  /**
   * A SelectionListener to open a connection.
   */
  private final class ConnectionWidgetListener extends SelectionAdapter
  {
    public void widgetSelected(final SelectionEvent e)
    {
      openConnection();
    }
  }

  /**
   * A SelectionListener to close a connection.
   */
  private final class DisconnectionWidgetListener extends SelectionAdapter
  {
    public void widgetSelected(final SelectionEvent event)
    {
      try
      {
        disconnectFromDatabase();
        // The states are refreshed directly here as well as through the listener. If closing
        // throws, this call is skipped and an error dialog is shown.
        updateControlStates();
      }
      catch (SQLException sqle)
      {
        ErrorReporting.openErrorDialog(myShell,
            Messages.getString("ConnectionControls.Error.UnableToDisconnect"), sqle);
      }
    }
  }

  // GUI controls
  private Text myDatabaseDirectoryPath = null;
  private Button myBrowseButton = null;
  private Button myCreateNewDBCheckBox = null;
  private Button myUpdgradeDBCheckBox = null;
  private Button myConnectButton = null;
  private Button myDisconnectButton = null;

  // The shell reference is saved for use with UI elements that need to have a
  // shell as a parent (like dialogs).
  private Shell myShell;

  // DerbyUtil classes.
  private ConnectionManager myConnectionManager;
}
