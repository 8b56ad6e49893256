package com.alrolix.lcommon.jfaceutil;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of this package from its messages bundle.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.alrolix.lcommon.jfaceutil.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the text for the key, or "!key!" when the bundle has none
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key never throws. It gives "!key!", which shows up visibly in the user
			// interface.
			return '!' + key + '!';
		}
	}

	/**
	 * @return the text for the key as a MessageFormat pattern filled with the arguments
	 */
	public static String getFormattedString(String key, Object... arguments)
	{
		String formatPattern = getString(key);
		// A missing key gives "!key!" as the pattern, so the arguments are then ignored.
		return MessageFormat.format(formatPattern, arguments);
	}
}
