/*
 * Builds log tag strings by putting a fixed marker in front of a class's simple name.
 */
package com.zennevia.palmhi.utils.androidpn;

/**
 * The util class to create log output.
 * 
 */
public class LogUtil {

	/**
	 * Helper to create log tag string.
	 * 
	 * <p>
	 * The tag is a concat of <code>"Androidpn_"</code>
	 * and the simple name of the <code>clazz</code> argument.
	 * 
	 * @param clazz
	 *            the class
	 */
	public static String makeLogTag(Class clazz) {
		// For example, a class named Foo yields Androidpn_Foo; a null clazz throws
		// NullPointerException here.
		return  "Androidpn_" + clazz.getSimpleName();
	}

}
