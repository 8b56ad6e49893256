package com.alrolix.lcommon.jfaceutil.logging;

import com.alrolix.lcommon.util.logging.ILogging;

/**
 * Convenience interface for GUI logging systems
 */
public interface ILogger extends org.eclipse.jface.util.ILogger, ILogging {
	
}
