/*
 * Returns true as soon as any argument is null or empty; with no arguments it returns false.
 */
package com.lannevan.fakecallsms.utils;

public class StringUtils {
	public static boolean isNullOrEmpty(String... args) {
		boolean result = false;
		for (String s : args) {
			if (s == null || s.equals("")) {
				result = true;
				break;
			}
		}

		return result;
	}
}
