package com.alrolix.lcommon.util;

import com.alrolix.lcommon.util.file.FileHelper;
import com.alrolix.lcommon.util.logging.ApplicationLog;
import com.alrolix.lcommon.util.logging.ILogging;

import java.io.File;

/**
 * Holds process-wide settings in static fields with no synchronization, so setters are meant to
 * run once at startup before other threads read them.
 */
public class ApplicationPolicy {
	
	// globals applicable to the application, such as app data directories and logging
	
	public static ILogging getLog() {
		// The default log is created lazily on first request and kept, unless setLog replaces it
		// later.
		if (theLog == null) {
			// default log
			theLog = new ApplicationLog();
		}
		return theLog;
	}
	
	public static void setLog(ILogging log) {
		// TODO: the old log should be given a chance to cleanup and flush before
		// the new log is put in place
		if (log == null) {
			throw new IllegalArgumentException("The log cannot be null.");
		}
		theLog = log;
	}
	
	public static String getApplicationDirName() {
		return theAppliationDirName;
	}
	
	public static String getCompanyDirName() {
		return theCompanyDirName;
	}
	
	public static void setApplicationDirName(String dirName) {
		if (dirName == null) {
			throw new IllegalArgumentException("Applciation directrory name cannot be null");
		}
		theAppliationDirName = dirName;
	}
	
	public static void setCompanyDirName(String dirName) {
		if (dirName == null) {
			throw new IllegalArgumentException("Company directrory name cannot be null");
		}
		theCompanyDirName = dirName;
	}
	
	/**
	 * With no company name the path is home data dir plus "LCommonApp", for example on Windows
	 * "<home>/Application Data/LCommonApp". A null application name drops that level too.
	 */
	public static File getApplicationDataDirectory(boolean createDirIfNeccessary) {
		File applicationDataDir = FileHelper.getApplicationDataDirectory();
		
		// company directory
		if (getCompanyDirName()!= null) {
			applicationDataDir = new File(applicationDataDir, getCompanyDirName());
		}
		
		// application directory
		if (getApplicationDirName()!= null) {
			applicationDataDir = new File(applicationDataDir, getApplicationDirName());
		}
		
		if (createDirIfNeccessary) {
			// The mkdirs result is ignored, so the returned directory may still not exist if
			// creation failed.
			applicationDataDir.mkdirs();
		}
		
		return applicationDataDir;
	}
	
	private static String theAppliationDirName = "LCommonApp";
	private static String theCompanyDirName = null;
	private static ILogging theLog = null;
}
