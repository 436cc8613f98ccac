// Stand-in for the migration engine (not the real one): the texts of the engine's message keys.
package com.ibm.wbiserver.migration.ics.utils;

import com.ibm.wbiserver.migration.ics.logging.Logger;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the messages of the engine's bundle.
 */
public class NLSUtil {
	private NLSUtil() {
	}

	/**
	 * The text of the key in the engine's message bundle formatted with the parameters, or the key
	 * itself when the bundle has no such key.
	 */
	public static String getString(String key, Object[] params) {
		String pattern;
		try {
			pattern = ResourceBundle.getBundle(Logger.BUNDLE, Locale.getDefault(), NLSUtil.class.getClassLoader())
					.getString(key);
		} catch (MissingResourceException | NullPointerException ex) {
			return key;
		}
		return MessageFormat.format(pattern, params == null ? new Object[0] : params);
	}
}
