// Stand-in for the utdid library's string helper.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
