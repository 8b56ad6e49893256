/*
 * Looks up text in a resource bundle loaded once when the class initializes, and can fill the
 * text's placeholders with MessageFormat.
 */
package com.alrolix.lcommon.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.alrolix.lcommon.util.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, for example "!title!",
			// rather than throwing.
			return '!' + key + '!';
		}
	}
	
	public static String getFormattedString(String key, Object[] arguments)
	{
		String formatPattern = getString(key);
		return MessageFormat.format(formatPattern, arguments);
	}
}
