/*
 * Formats a server time value for display, turning an all-digit seconds timestamp into a date
 * string.
 */
package com.valbevik.time;

import com.valbevik.utils.StringUtil;

/**
 * 时间格式化
 */
public class TimeUtil {

	/**
	 * 服务器时间显示为 "yyyy-MM-dd HH:mm"：秒级时间戳转换，其他文本原样返回，空为 ""
	 */
	public static String TimeFormat(String time) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			// Seconds times 1000 gives milliseconds; for example, "1500000000" becomes
			// 1500000000000.
			return StringUtil.getStringDate(Long.parseLong(time) * 1000);
		}
		return time;
	}
}
