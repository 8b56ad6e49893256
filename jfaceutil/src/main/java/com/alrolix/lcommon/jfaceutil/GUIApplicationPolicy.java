package com.alrolix.lcommon.jfaceutil;

import com.alrolix.lcommon.jfaceutil.logging.GUIApplicationLog;
import com.alrolix.lcommon.jfaceutil.logging.ILogger;
import com.alrolix.lcommon.util.ApplicationPolicy;

import org.eclipse.jface.util.Policy;

/**
 * This Class adds a few JFace specific methods to the ApplicationPolicy class.
 */
public class GUIApplicationPolicy {

	/**
	 * Sets the log. This sets both the JFace Policy log and this class's log.
	 * 
	 * @param newLog
	 *            The new log
	 */
	public static void setLog(ILogger newLog) {
		// The same logger is set in three places so the general policy, JFace and this class all
		// write to one log.
		ApplicationPolicy.setLog(newLog);
		Policy.setLog(newLog);
		theLog = newLog;
	}

	/**
	 * Returns the log object.
	 * 
	 * @return The log object
	 */
	public static ILogger getLog() {
		// The default log is created lazily on first use. Two threads calling this at once may
		// each create one.
		if (theLog == null) {
			theLog = new GUIApplicationLog(ApplicationPolicy.getApplicationLogName());
		}
		return theLog;
	}

	



	/**
	 * Returns the ApplicationDirName
	 *
	 * @return java.lang.String the ApplicationDirName
	 */
	public static String getApplicationDirName() {
		return ApplicationPolicy.getApplicationDirName();
	}
	

	/**
	 * Returns the CompanyDirName
	 *
	 * @return java.lang.String the CompanyDirName
	 */
	public static String getCompanyDirName() {
		return ApplicationPolicy.getCompanyDirName();
	}
	

	/**
	 * Sets the ApplicationDirName
	 *
	 * @param newApplicationDirName java.lang.String the String to set to
	 */
	public static void setApplicationDirName(String newApplicationDirName) {
		ApplicationPolicy.setApplicationDirName(newApplicationDirName);
	}
	

	/**
	 * Sets the CompanyDirName
	 *
	 * @param newCompanyDirName java.lang.String the String to set to
	 */
	public static void setCompanyDirName(String newCompanyDirName) {
		ApplicationPolicy.setCompanyDirName(newCompanyDirName);
	}



	/**
	 * Stays null until setLog or getLog assigns it.
	 */
	private static ILogger theLog = null;

}
