package com.alrolix.lcommon.derbyutil.ui;

import com.alrolix.lcommon.jfaceutil.ErrorReporting;
import com.alrolix.lcommon.jfaceutil.ErrorUtil;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * A worker class to make the connection to the database. This is a single-use
 * worker class. It should only be used to open a single database connection.
 * The settings are read from the ConnectionControls when the worker is
 * created. If you need to change the settings (for example the database
 * directory) or if you need to make another database connection, then create
 * a new ConnectionWorker instance with the new settings and use the new
 * instance to open the new connection.
 */
public class ConnectionWorker implements Runnable
{
  public ConnectionWorker(final Shell parentShell, final ConnectionControls connectionControls)
  {
    myShell = parentShell;
    myConnectionControls = connectionControls;
    // All settings are copied once here, so later edits to the controls do not affect this worker.
    myDatabaseDir = connectionControls.getDatabaseLocation();
    myCreateFlag = connectionControls.getCreateFlag();
    myUpgradeFlag = connectionControls.getUpgradeFlag();

  }

  public void run()
  {
    try
    {
      // The directory comes from the text control. It is null if the controls were never created,
      // and the File constructor then throws; the general catch below reports that.
      File databaseDir = new File(myDatabaseDir);
      myConnectionControls.getConnectionManager().openConnection(databaseDir, myCreateFlag, myUpgradeFlag);
    }
    catch (SQLException sqle)
    {
      String message = Messages.getFormattedString("ConnectionWorker.OpenDatabaseErrorMessage", myDatabaseDir);

      // When the create flag is set, the create message replaces the open message, naming the
      // directory either way.
      if (myCreateFlag)
      {
        message = Messages.getFormattedString("ConnectionWorker.CreateDatabaseErrorMessage", myDatabaseDir);
      }
      // The shell title is passed to the status. SQL failures get their own status builder, which
      // is why SQLException is caught before the general Exception.
      MultiStatus status = ErrorUtil.createStatusFromSQLException(myShell.getText(), message, sqle);
      ErrorReporting.openErrorDialog(myShell, status);
    }
    catch (Exception exception)
    {
      // Any other failure, including runtime exceptions from the manager, is reported in a dialog
      // here instead of escaping the busy indicator.
      String message = Messages.getFormattedString("ConnectionWorker.OpenDatabaseErrorMessage", myDatabaseDir);

      if (myCreateFlag)
      {
        message = Messages.getFormattedString("ConnectionWorker.CreateDatabaseErrorMessage", myDatabaseDir);
      }
      MultiStatus status = ErrorUtil.createStatusFromException(myShell.getText(), message, exception);
      ErrorReporting.openErrorDialog(myShell, status);
    }
  }

  private ConnectionControls myConnectionControls;
  private String myDatabaseDir;
  private boolean myCreateFlag;
  private boolean myUpgradeFlag;
  private Shell myShell;
}
