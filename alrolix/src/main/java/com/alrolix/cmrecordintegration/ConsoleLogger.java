package com.alrolix.cmrecordintegration;

import com.alrolix.lcommon.util.logging.ILogging;

/**
 * An ILogging that prints each entry to the console.
 */
public class ConsoleLogger implements ILogging {

	/**
	 * Prints the message on its own line.
	 */
	@Override
	public void log(String message) {
		System.out.println(message);
	}

	/**
	 * Prints the exception with its stack trace.
	 */
	@Override
	public void log(Throwable exception) {
		// Writes the trace to standard output rather than standard error, so it interleaves in
		// order with logged messages.
		exception.printStackTrace(System.out);
	}
}
