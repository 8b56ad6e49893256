package com.alrolix.lcommon.jfaceutil;

import java.sql.SQLException;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class ErrorUtil {
    /**
     * This function takes an exception, and creates a MultiStatus Status
     * object using that information.
     * 
     * @param sourceID
     *                Name of the object causing the problem.
     * @param message
     *                Message to display to the user.
     * @param excep
     *                The exception to report
     * @return MultiStatus a multistatus object with the reported error.
     */
    public static MultiStatus createStatusFromException(String sourceID, String message, Exception excep) {
        Vector<IStatus> statusArray;
        Throwable curExcep = excep;
        Throwable parentExcep = excep;

        // Status Message Array Initialization
        statusArray = new Vector<IStatus>();
        // The first child holds the top-level exception itself, so the result always has at least
        // one child.
        statusArray.add(new Status(IStatus.ERROR, sourceID, 1, Messages.getString("ErrorUtil.Reason"), excep));

        // Moves down the exception stack, adding the inner exceptions to our
        // MultiStatus
        curExcep = excep.getCause();
        // Stops on null or when a throwable names itself as its cause. Only a direct
        // self-reference is caught; a longer cycle would keep adding statuses.
        while ((curExcep != null) && (curExcep != parentExcep)) {
            statusArray.add(new Status(IStatus.ERROR, sourceID, 1, Messages
                    .getString("ErrorUtil.CausedBy"), curExcep));
            // For a chain A caused by B caused by null, this yields two children: Reason for A and
            // CausedBy for B.
            parentExcep = curExcep;
            curExcep = parentExcep.getCause();
        }

        // Create a new array with the correct size.
        IStatus[] statuses = new IStatus[statusArray.size()];

        // Create multistatus object
        return new MultiStatus(sourceID, 1, statusArray.toArray(statuses), message, null);
    }

    /**
     * This function takes an SQL exception, and creates a MultiStatus Status object using that information.
     * 
     * @param sourceID
     *                Name of the object causing the problem.
     * @param message
     *                Message to display to the user.
     * @param excep
     *                The exception to report
     * @return MultiStatus a multistatus object with the reported error.
     */
    public static MultiStatus createStatusFromSQLException(String sourceID, String message, SQLException excep) {
        Vector<IStatus> statusArray;
        SQLException curExcep = excep;

        // Status Message Array Initialization
        statusArray = new Vector<IStatus>();
        // The top-level exception is always the first child, marked as the reason.
        statusArray.add(new Status(IStatus.ERROR, sourceID, 1, Messages.getString("ErrorUtil.Reason"), excep));

        // Moves down the exception stack, adding the inner exceptions to our
        // MultiStatus
        curExcep = excep.getNextException();
        // This follows the getNextException chain, not getCause, so causes nested inside each
        // SQLException are not listed. The chain is assumed to end in null, as no cycle check is
        // made.
        while (curExcep != null) {
            statusArray.add(new Status(IStatus.ERROR, sourceID, 1, Messages
                    .getString("ErrorUtil.CausedBy"), curExcep));

            curExcep = curExcep.getNextException();
        }

        // Create a new array with the correct size.
        IStatus[] statuses = new IStatus[statusArray.size()];

        // Create multistatus object
        return new MultiStatus(sourceID, 1, statusArray.toArray(statuses), message, null);
    }

}
