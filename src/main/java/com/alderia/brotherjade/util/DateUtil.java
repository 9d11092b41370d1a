/*
 * Formats countdowns. msToTime converts milliseconds to seconds once, then formats them with the
 * three part methods, all of which take seconds.
 */
package com.alderia.brotherjade.util;

/**
 * 倒计时的显示：msToTime按毫秒给出"时:分:秒"；msToHour/msToMinute/msToSecond按秒给出两位的各部分。
 */
public class DateUtil {

	/**
	 * 毫秒 -> "HH:mm:ss"，小时不按天折算，如 90061000 得 "25:01:01"
	 */
	public static String msToTime(long ms) {
		// Integer division drops the millisecond remainder, so 1999 ms shows as 00:00:01.
		long seconds = ms / 1000;
		return msToHour(seconds) + ":" + msToMinute(seconds) + ":" + msToSecond(seconds);
	}

	/** 秒 -> 总小时数，至少两位 */
	public static String msToHour(long seconds) {
		return twoDigits(seconds / 3600);
	}

	/** 秒 -> 分钟部分（00-59） */
	public static String msToMinute(long seconds) {
		return twoDigits(seconds % 3600 / 60);
	}

	/** 秒 -> 秒部分（00-59） */
	public static String msToSecond(long seconds) {
		return twoDigits(seconds % 60);
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
