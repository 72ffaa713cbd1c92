/*
 * Date helpers that format the current time or a millisecond value with a pattern, parse a string
 * into epoch milliseconds, and convert a string between two patterns by parsing and then
 * formatting. Every method except today shares one static SimpleDateFormat and sets its pattern
 * again before each use, so the pattern left by an earlier call never carries over. today builds
 * its own fixed "yyyy-MM-dd" formatter instead.
 */
package cn.brisavan.stepcounter.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * Holds no fixed pattern; each caller applies its own pattern before parsing or formatting.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat();
	
	public static String formatNow(String pattern) {
		formatter.applyPattern(pattern);
		Date now = new Date(System.currentTimeMillis());
		return formatter.format(now);
	}
	
	public static String today() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(now);
	}
	
	public static long parseTime(String dateTime, String pattern) {
		formatter.applyPattern(pattern);
		// 0 is the result when parsing fails, and callers test for it.
		long time = 0;	// 解析错误
		try {
			Date parseTime = formatter.parse(dateTime);
			time = parseTime.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String formatTime(long time, String pattern) {
		formatter.applyPattern(pattern);
		Date date = new Date(time);
		return formatter.format(date);
	}

	public static String convertDate(String date, String pattern, String newPattern) {
		long time =  parseTime(date , pattern);
		// When parseTime returns 0, the input string is handed back unchanged instead of being
		// reformatted.
		if(0 == time) {
			return date;
		} else {
			return formatTime(time, newPattern);
		}
	}
}
