package com.alrolix.lcommon.util.logging;

/**
 * Minimal error reporting that prints the stack trace of an error.
 */
public class ErrorLogging {
  /**
   * Prints to System.err via printStackTrace; a null argument raises NullPointerException.
   */
  public  static void  logError(Throwable exception){
      exception.printStackTrace();
  }
  
}
