package com.alrolix.lcommon.util.logging;

/**
 * A very simple interface for application loggers...
 *
 */
public interface ILogging {
  /**
   * Implementations may accept null and still record an entry, as ApplicationLog does.
   */
  void log(String message);
  void log(Throwable exception);
}
