package com.alrolix.lcommon.util;

import com.alrolix.lcommon.util.file.FileHelper;
import com.alrolix.lcommon.util.logging.ApplicationLog;
import com.alrolix.lcommon.util.logging.ILogging;

import java.io.File;

/**
 * Holds process-wide settings in static fields with no synchronization; set them before any thread
 * reads them.
 */
public class ApplicationPolicy {

    public static ILogging getLog()
    {
        // Lazily creates a default log on first use, so callers never get null unless a race
        // creates two instances.
        if (theLog == null)
        {
            theLog = new ApplicationLog(getApplicationLogName());
        }
        
        return theLog;
    }

    public static void setLog(ILogging log)
    {
        if (log == null)
        {
            throw new IllegalArgumentException("The log cannot be null.");
        }
        theLog = log;
    }

	public static String getApplicationLogName() {
		return theApplicationLogName;
	}

	public static String getApplicationDirName() {
		return theApplicationDirName;
	}

	public static String getCompanyDirName() {
		return theCompanyDirName;
	}

	public static void setApplicationLogName(String logName)
	{
		// A null log name falls back to the default ".log" rather than being rejected.
		if (logName == null) {
			logName = ".log";
		}
		theApplicationLogName = logName;
	}

	public static void setApplicationDirName(String dirName)
	{
		if (dirName == null) {
			throw new IllegalArgumentException("Applciation directrory name cannot be null");
		}
		theApplicationDirName = dirName;
	}

	/**
	 * Null is allowed here and means no company level in the data directory path.
	 */
	public static void setCompanyDirName(String dirName)
	{
		theCompanyDirName = dirName;
	}

	/**
	 * Attempt to find or create the directory for application data.
	 * The company directory, when set, comes first, then the application directory.
	 * @param createDirIfNeccessary When true, it will construct the directory if it does not exist, false otherwise 
	 * @return the File for the application data directory.
	 */
	public static File getApplicationDataDirectory(boolean createDirIfNeccessary)
	{
		// start from the platform's application data directory
		File applicationDataDir = FileHelper.getApplicationDataDirectory();
		// The company directory, when set, sits between the platform directory and the application
		// directory.
		if (ApplicationPolicy.getCompanyDirName() != null)
		{
			applicationDataDir = new File(applicationDataDir, ApplicationPolicy.getCompanyDirName());
		}
		if (ApplicationPolicy.getApplicationDirName() != null) {
			applicationDataDir = new File(applicationDataDir, ApplicationPolicy.getApplicationDirName());
		}
		if (createDirIfNeccessary) {
			// The mkdirs result is ignored, so the returned directory may still not exist.
			applicationDataDir.mkdirs();
		}

		return applicationDataDir;
	}


	/**
	 * Name for application specific log.
	 */
	private static String  theApplicationLogName = ".log";
	private static String  theApplicationDirName = "LCommonApp";
	private static String  theCompanyDirName = null;
    private static ILogging          theLog = null;
}
