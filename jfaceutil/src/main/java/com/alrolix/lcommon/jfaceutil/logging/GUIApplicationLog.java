package com.alrolix.lcommon.jfaceutil.logging;

import com.alrolix.lcommon.jfaceutil.Messages;
import com.alrolix.lcommon.util.logging.ApplicationLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;

/**
 * This class implements the ILogger interface, and writes status objects to
 * the application log. JFace handles untrapped expcetions, and this makes sure
 * those are written to the log along with any other expected logging.
 */
public class GUIApplicationLog extends ApplicationLog implements ILogger {
	/**
	 * Creates a log with the default settings.
	 */
	public GUIApplicationLog() {
		super();
	}

	/**
	 *
	 * @param newLogClass java.lang.String
	 * @param newSessionInfo java.lang.String[]
	 * @param newMaxLogSize long
	 */
	public GUIApplicationLog(String newLogClass, String[] newSessionInfo,
			long newMaxLogSize) {
		super(newLogClass, newSessionInfo, newMaxLogSize);
	}
	/**
	 *
	 * @param newLogClass java.lang.String
	 * @param newSessionInfo java.lang.String[]
	 */
	public GUIApplicationLog(String newLogClass, String[] newSessionInfo) {
		super(newLogClass, newSessionInfo);
	}
	/**
	 *
	 * @param newLogClass java.lang.String
	 * @param newMaxLogSize long
	 */
	public GUIApplicationLog(String newLogClass, long newMaxLogSize)
			throws IOException {
		super(newLogClass, newMaxLogSize);
	}

	/**
	 *
	 * @param newLogClass java.lang.String
	 */
	public GUIApplicationLog(String newLogClass) {
		super(newLogClass);
	}
	

	/**
	 *
	 * @param newSessionInfo java.lang.String[]
	 */
	public GUIApplicationLog(String[] newSessionInfo) {
		super(newSessionInfo);
	}

	/**
	 * An entry line is written even for a null status; only the status details are skipped.
	 */
	public void log(IStatus status) {
		writeEntryLineToLog();
		if (status != null) {
			writeStatusToLog(status);
		}
	}

	/**
	 * This method expects to be passed a status object. It then writes the
	 * status object and all its embedded statuses to the log nicely formatted.
	 * 
	 * @param status
	 *            a status object
	 */
	protected void writeStatusToLog(IStatus status) {
		// Null is rejected here although log() already guards against it, because child statuses
		// in the recursion are not checked by the caller.
		if (status == null) {
			throw new IllegalArgumentException(
					"Must have a valid status object to log."); //NON-NLS-1
		}

		// The header is formatted into a buffer first and then written as one line to the shared
		// log writer.
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		writer.printf(Messages.getString("GUIApplicationLog.LogStatusFormat"), new Object[] { //$NON-NLS-1$
						status.getPlugin(), Integer.valueOf(status.getCode()),
						getSeverityName(status.getSeverity()) });
		writer.close();
		PrintWriter logWriter = getLogWriter();
		logWriter.println(stringWriter.toString());

		String message = status.getMessage();
		if (message != null) {
			writeMessageLineToLog(message);
		}

		Throwable exception = status.getException();
		if (exception != null) {
			writeExceptionStackTraceToLog(exception);
		}

		// Child statuses are written recursively, depth first, after the parent's header, message
		// and stack trace.
		IStatus[] statuses = status.getChildren();
		if (statuses != null) {
			for (int i = 0; i < statuses.length; i++) {
				writeStatusToLog(statuses[i]);
			}
		}

	}

	/**
	 * Unrecognised severities map to an "unknown" name instead of failing.
	 */
	private String getSeverityName(int severity) {
		String severityName;
		switch (severity) {
		case IStatus.ERROR: {
			severityName = Messages.getString("GUIApplicationLog.ErrorNameError"); //$NON-NLS-1$
			break;
		}
		case IStatus.WARNING: {
			severityName = Messages.getString("GUIApplicationLog.ErrorNameWarning"); //$NON-NLS-1$
			break;
		}
		case IStatus.INFO: {
			severityName = Messages.getString("GUIApplicationLog.ErrorNameInformaiton"); //$NON-NLS-1$
			break;
		}
		case IStatus.CANCEL: {
			severityName = Messages.getString("GUIApplicationLog.ErrorNameCancel"); //$NON-NLS-1$
			break;
		}
		case IStatus.OK: {
			severityName = Messages.getString("GUIApplicationLog.ErrorNameOK"); //$NON-NLS-1$
			break;
		}
		default:
			severityName = Messages.getString("GUIApplicationLog.ErrorNameUnknown"); //$NON-NLS-1$
		}
		return severityName;
	}
}
