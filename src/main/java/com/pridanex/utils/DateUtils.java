/*
 * Formats the current time with the caller's SimpleDateFormat pattern and the Chinese locale.
 */
package com.pridanex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 这个类的使用时间 格式化的，获得当前时间
 */
public class DateUtils {

	
	public static String getCurrentDatetime(String df) {
		// A malformed pattern makes this constructor throw IllegalArgumentException.
		SimpleDateFormat dff = new SimpleDateFormat(df, Locale.CHINA);
		String dateString = dff.format(new Date());

		return dateString;
	}

}
