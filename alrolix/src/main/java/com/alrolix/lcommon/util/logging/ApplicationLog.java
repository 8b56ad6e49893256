package com.alrolix.lcommon.util.logging;

import com.alrolix.lcommon.util.ApplicationPolicy;
import com.alrolix.lcommon.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Vector;

/**
 * This class is used to support basic logging for an application.  It provides
 * the generic interface ILogging as well as convenience methods for writing 
 * stack traces and logging exceptions.
 */
public class ApplicationLog implements ILogging {
  
  // legal values for the Log Size
  public static final long INFINITE_LOG_SIZE = -1;
  
  // The name of the log file for this application.
  private static final String DEFAULT_LOG_FILE_NAME = ".log";
  
  // The default maximum size of any log file written by this class. 
  private static final int DEFAULT_LOG_SIZE = 512000;
  
  // used to control timestamps
  private static final String INTERNATIONAL_DATE_FORMAT_STRING = "%1$d/%2$02d/%3$02d %4$02d:%5$02d:%6$02d.%7$03d";
  
  /**
   * Creates the ApplicationLog object and reopens the existing file or 
   * creates a new one if necessary starting a new logging session.
   * 
   * @param logfileName The name of the file to log to, in the application data directory.
   * @param sessionInfo Strings to write to top of session.
   * @param maxBytes The maximum number of bytes allowed for the log file.  Pass
   *                 INFINITE_LOG_SIZE for no limit.
   */
  public ApplicationLog(String logfileName,String[] sessionInfo,long maxBytes){
    // Never throws on I/O failure; an unusable file makes the log write to System.err instead.
    initialize(logfileName,sessionInfo,maxBytes);  
  }
  
  /**
   * Creates the ApplicationLog object and reopens the existing file or 
   * creates a new one if necessary
   * @param logfileName The name of the file to log to, in the application data directory.
   * @throws IOException
   */
  public ApplicationLog(String logfileName,long maxBytes) throws IOException {
    // Declares IOException but initialize catches all I/O failures, so none escapes from here.
    initialize(logfileName,null,maxBytes);
  }
  
  /**
   * ApplicationLog constructor which uses maxFileSize default.
   * @param logfileName
   * @param sessionInfo
   */
  public ApplicationLog(String logfileName,String[] sessionInfo){
    initialize(logfileName,sessionInfo,DEFAULT_LOG_SIZE);
  }
  
  /**
   * ApplicationLog constructor which uses default logfileName and maxFileSize.
   * @param sessionInfo
   */
  public ApplicationLog(String[] sessionInfo) {
    // The default name ".log" makes a hidden file on Unix-like systems, placed in the application
    // data directory.
    initialize(DEFAULT_LOG_FILE_NAME,sessionInfo,DEFAULT_LOG_SIZE);
  }
  
  /**
   * ApplicationLog constructor which uses default maxFileSize.
   * @param logfileName
   */
  public ApplicationLog(String logfileName){
    initialize(logfileName,null,DEFAULT_LOG_SIZE);
  }
  
  /**
   * ApplicationLog constructor which uses default logfileName and maxFileSize
   * and not specific sessionInfo information.
   */
  public ApplicationLog() {
    initialize(DEFAULT_LOG_FILE_NAME,null,DEFAULT_LOG_SIZE);
  }
  
  /**
   * Common setup and initialization for constructor.
   * 
   * @param logfileName
   * @param sessionInfo
   * @param maxBytes
   */
  private void initialize(String logfileName,String[] sessionInfo,long maxBytes) {
    // file logging requires a valid log file name
    if (logfileName == null) {
      // Checked before any file work so a null name fails loudly instead of silently falling back
      // to System.err.
      throw new IllegalArgumentException("Log file must have a name.");      
    }
    // First, prepare the log destination
    try {
      // if we can, figure out the directory to write to
      File logFileDir = ApplicationPolicy.getApplicationDataDirectory(true);
      // make the logfile in that dir and get the full pathname
      File logFile = new File(logFileDir,logfileName);
      // getCanonicalPath can throw IOException; in that case logging falls back to System.err and
      // the file name stays null.
      myLogFileName = logFile.getCanonicalPath();
      boolean append = false;
      // A file is appended to only while it is a regular file under the size cap; once it reaches
      // maxBytes it is truncated and a fresh log starts, so with the default cap of 512000 bytes a
      // 600000-byte file is overwritten. INFINITE_LOG_SIZE always appends.
      if (logFile.isFile() && ((maxBytes == INFINITE_LOG_SIZE) || (logFile.length() < maxBytes))) {
        append = true;
      }
      // now actually open up the logfile and prepare for logging
      FileOutputStream outputStream = new FileOutputStream(logFile,append);
      // Autoflush is on so each println reaches disk at once and entries survive a crash between
      // writes.
      myLogWriter = new PrintWriter(outputStream,true);
    } catch (IOException e) {  
      // if something went wrong, just log to System.err (but still never fail!)
      myLogWriter = new PrintWriter(System.err,true);
      myLogsToSystemErr = true;
    }
   
    // announce the start of the session
    myLogWriter.println();
    // The session header is written to whichever writer was opened, including the System.err
    // fallback.
    myLogWriter.println(Messages.getString("ApplicationLog.LogStartSession")+
                        this.generateLogTimestamp()+Messages.getString("ApplicationLog.LogStartSessionDivider"));
     
      // A null sessionInfo writes only the header; null elements inside the array print as "null".
      if (sessionInfo != null) {
        // log what they want to start the session...
        for (int index = 0;index < sessionInfo.length;index++) {
          myLogWriter.println(sessionInfo[index]);
        }
      }
  }
  
  /**
   * Release any system resources held onto by this object.
   */
  public void close() {
    if (myLogsToSystemErr) {
      // The System.err fallback is only flushed, so the process keeps its error stream.
      myLogWriter.flush();
    }
    else if (myLogWriter != null) {
      myLogWriter.close();
    }
  }
  
  /**
   * Creates a set of Strings which provide useful information for the log file
   * on app startup.
   * 
   * @param applicaionNameVersion application name and version 
   * @param args command line arguments (if desired)
   * @return
   */
  public static String[] createDefaultSessionInfo(String applicaionNameVersion,String[] args) {
    return ApplicationLog.createDefaultSessionInfo(applicaionNameVersion,null,args);
  }
  
  /**
   * Creates a set of Strings which provide useful information for the log file
   * on app startup.
   * 
   * @param applicaionNameVersion application name and version 
   * @param extraProperties list of other application properties if desired
   * @param args command line arguments (if desired)
   * @return
   */
  public static String[] createDefaultSessionInfo(String applicaionNameVersion,String[] extraProperties,String[] args) {
    
    // Order matters to readers of the log: name/version, extra properties, JVM and OS properties,
    // then arguments.
    Vector<String> sessionInfo = new Vector<String>();
    String property;
    
    if (applicaionNameVersion != null) {
      sessionInfo.add(applicaionNameVersion);
    }
    
    if (extraProperties != null) {
      for (int i = 0;i < extraProperties.length;i++) {
        sessionInfo.add(extraProperties[i]);
      }
    }
    
    // A missing system property appears as "name=null" rather than being left out.
    property = "java.class.path="+System.getProperty("java.class.path");
    sessionInfo.add(property);
    property = "java.home="+System.getProperty("java.home");
    sessionInfo.add(property);
    property = "java.vendor="+System.getProperty("java.vendor");
    sessionInfo.add(property);
    property = "java.vendor.url="+System.getProperty("java.vendor.url");
    sessionInfo.add(property);
    property = "java.version="+System.getProperty("java.version");
    sessionInfo.add(property);
    property = "java.vm.vendor="+System.getProperty("java.vm.vendor");
    sessionInfo.add(property);
    property = "java.vm.version="+System.getProperty("java.vm.version");
    sessionInfo.add(property);
    property = "os.arch="+System.getProperty("os.arch");
    sessionInfo.add(property);
    property = "os.name="+System.getProperty("os.name");
    sessionInfo.add(property);
    property = "os.version="+System.getProperty("os.version");
    sessionInfo.add(property);
    
    if (args != null) {
      // Each argument is indented on its own line below this label; an empty args array still
      // writes the label.
      sessionInfo.add("command line arguments=");
      for (int i = 0;i < args.length;i++) {
        sessionInfo.add("   "+args[i]);
      }
    }
    
    String[]  defaultSesssionInfo = new String[sessionInfo.size()];
    defaultSesssionInfo = sessionInfo.toArray(defaultSesssionInfo);
     
    return defaultSesssionInfo;
  }
  
  /**
   * Make sure to close everything off before we finalize...
   */
  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() throws Throwable {
    // Safety net only; finalization timing is not guaranteed, so callers should call close
    // themselves.
    this.close();
    super.finalize();
  };
  
  /**
   * Create the timestamp in the desired system independent internationalized
   * format that we require.  Used when starting a session or a new log entry. 
   * @return String
   */
  protected String generateLogTimestamp(){
    Calendar now = Calendar.getInstance();
    StringWriter timestampWriter = new StringWriter();
    PrintWriter timestampPrinter = new PrintWriter(timestampWriter);
    // Month is zero-based in Calendar, hence +1; e.g. March 5 2024 9:07:03.045 formats as
    // 2024/03/05 09:07:03.045.
    timestampPrinter.printf(INTERNATIONAL_DATE_FORMAT_STRING, now.get(Calendar.YEAR),
                                                              now.get(Calendar.MONTH)+1,
                                                              now.get(Calendar.DATE),
                                                              now.get(Calendar.HOUR_OF_DAY),
                                                              now.get(Calendar.MINUTE),
                                                              now.get(Calendar.SECOND),
                                                              now.get(Calendar.MILLISECOND));
    timestampPrinter.close();
    return timestampWriter.toString();
  }
  
  /**
   * Returns the full system path name for the file to log to.
   * 
   * @return String
   */
  public String getLogFileName(){
    // Null when the canonical path could not be resolved and logging went to System.err.
    return myLogFileName;  
  }
  
  /* (non-Javadoc)
   * @see com.alrolix.lcommon.util.logging.ILogging#log(java.lang.Throwable)
   */
  public void log(Throwable exception) {
    // The entry header is written even for a null exception, so every call leaves a timestamped
    // marker.
    this.writeEntryLineToLog();
    // write out a stack trace for the given exception if one exists
    if (exception != null) {
      this.writeExceptionToLog(exception);  
    }
  }

  /* (non-Javadoc)
   * @see com.alrolix.lcommon.util.logging.ILogging#log(java.lang.String)
   */
  public void log(String message) {
    // The entry header is written even for a null message, so every call leaves a timestamped
    // marker.
    this.writeEntryLineToLog();
    if (message != null) {
      this.writeMessageLineToLog(message);
    }
  }
  
  /**
   * Returns a handle to the log output stream.
   * @return PrintWriter 
   */
  protected PrintWriter getLogWriter() {
    return myLogWriter;
  }
  
  /**
   * Writes the header line to the log for the start of a new log entry.
   */
  protected void writeEntryLineToLog() {
    myLogWriter.println();
    myLogWriter.println(Messages.getString("ApplicationLog.LogEntry")+this.generateLogTimestamp());
  }
  
  /**
   * Writes the single message line to the log.
   * @param message
   */
  protected void writeMessageLineToLog(String message) {
    // Subclasses calling this directly must pass a non-null message, unlike log(String), which
    // skips null.
    if (message == null) {
      throw new IllegalArgumentException("Must have a valid message to log.");
    }
    myLogWriter.println(Messages.getString("ApplicationLog.LogMessage")+message);
  }
  
  /**
   * Writes the exception message body line to the log and then writes the
   * stack trace to the log.
   * @param exception
   */
  protected void writeExceptionToLog(Throwable exception) {
    if (exception == null) {
      throw new IllegalArgumentException("Must have a valid exception to log.");
    }
    // getLocalizedMessage may return null, which prints as "null" after the label.
    String message = exception.getLocalizedMessage();
    myLogWriter.println(Messages.getString("ApplicationLog.LogException")+message);
    
    this.writeExceptionStackTraceToLog(exception);
  }
  
  /**
   * Writes the stack trace for the given exception to the log.
   * @param exception
   */
  protected void writeExceptionStackTraceToLog(Throwable exception) {
    if (exception == null) {
      throw new IllegalArgumentException("Must have a valid exception to log.");
    }
    StringWriter stackTraceWriter = new StringWriter();
    PrintWriter stackTracePrinter = new PrintWriter(stackTraceWriter);
    // The trace is built in memory first so it can follow the label in a single println.
    exception.printStackTrace(stackTracePrinter);
    stackTracePrinter.close();
    
    myLogWriter.println(Messages.getString("ApplicationLog.LogStackTrace")+stackTraceWriter.toString());
     
  }
  
  // The full system path name for the file to log to.
  private String myLogFileName = null;
  
  private PrintWriter myLogWriter;
  
  // True when the log file could not be opened and the log writes to System.err.
  private boolean myLogsToSystemErr = false;
  
}
