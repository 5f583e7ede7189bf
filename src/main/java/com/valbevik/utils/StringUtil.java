/*
 * Holds static string helpers used across the app: blank checks, whitespace stripping, splitting,
 * safe number parsing, date formatting and building small HTML-styled labels. The label builders
 * split a price at its decimal point with getStringList and pass the pieces into fixed format
 * templates that Html.fromHtml turns into styled text.
 */
package com.valbevik.utils;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static final String str_default = "";
	public static final char str_n = '\n';
	public static final char str_t = '\t';
	public static final char str_r = '\r';
	/**
	 * The "\\s*" alternative already matches any whitespace run, so replacing matches with ""
	 * removes all whitespace, e.g. "a b\tc\n" becomes "abc".
	 */
	public static final String str_replaceblank = "\\s*|\t|\r|\n";
	public static final String str_chinese = "[\\u4E00-\\u9FA5\\uF900-\\uFA2D]";
	public static final String str_comma = ",";
	public static final String str_point = ".";
	/**
	 * Four slots: head text, whole price part in doubled big red, the decimal part after a literal
	 * "." in normal-size red, then tail text.
	 */
	private static final String str_anew = "%s<font color='#e73820'><big><big>%s</big></big></font><font color='#e73820'>.%s</font>%s";
	private static final String str_count = "共%s件";
	private static final String str_count1 = "共%s种商品";
	public static final String str_english = "^[\\x00-\\x7F]*$";
	public static final char str_null = ' ';

	/**
	 * 判断字符串是否都是空格
	 * 
	 * @param s
	 * @return true 全是空格
	 */
	public static boolean isEmpty(String s) {
		// Blank means null, "" or made only of space, tab, newline and carriage return; other
		// characters, such as a non-breaking space, make it non-blank.
		if (null == s || str_default.equals(s))
			return true;
		int l = s.length();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			if (c != str_null && c != str_t && c != str_n
					&& c != str_r) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 去除空格符号
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile(str_replaceblank);
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}


	/**
	 *通过正则表达式判断是否为英文
	 * @param msg
	 * @return
	 */
	public static boolean isMessageEnglish(String msg) {
		// True only when every char is in 0x00–0x7F, so "" is true and any Chinese character makes
		// it false.
		boolean flag = Pattern.matches(str_english, msg);// true或者false
		return flag;
	}

	/**
	 * 根据splitter拆分字符串
	 * 
	 * @param string
	 * @param splitter
	 * @return
	 */
	public static List<String> getStringList(String string, String splitter) {
		List<String> list = new ArrayList<String>();
		// StringTokenizer treats each character of splitter as a separate delimiter and drops
		// empty tokens, so "a,,b" with "," gives [a, b].
		StringTokenizer st = new StringTokenizer(string, splitter);
		while (st.hasMoreElements()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * 返回newhtml text
	 * 
	 * @param headStr
	 * @param moeny
	 * @param tailStr
	 * @return
	 */
	public static Spanned getAnewString(String headStr, double moeny,
			String tailStr) {
		// The double's string form is split at ".", e.g. 12.5 gives "12" and "5", and 12.0 gives
		// "12" and "0", so whole values still show a ".0" part.
		List<String> strs = StringUtil.getStringList("" + moeny, str_point);
		return Html.fromHtml(String.format(str_anew, headStr, strs.get(0),
				strs.get(1), tailStr));
	}
	
	/**
	 * 返回newhtml text
	 * 
	 * @param headStr
	 * @param moeny
	 * @param tailStr
	 * @return
	 */
	public static Spanned getAnewString1(String headStr, double moeny,
			String tailStr) {
		// Same as getAnewString but puts "￥" before the whole part, e.g. 8.5 shows as "￥8" large
		// and ".5" normal.
		List<String> strs = StringUtil.getStringList("" + moeny, str_point);
		return Html.fromHtml(String.format(str_anew, headStr, "￥" + strs.get(0),
				strs.get(1), tailStr));
	}
	
	/**
	 * count(type:0,件数;1,商品种数)
	 * @param str
	 * @param type
	 * @return
	 */
	public static String getOrderCount(Object str,int type){
		String format = "";
		// Any type other than 0 or 1 leaves the format empty, so the result is "" and str is
		// dropped.
		if (type == 0) {
			format = str_count;
		} else if (type == 1) {
			format = str_count1;
		}
		return String.format(format, str);
	}

	/**
	 * set Html 设置str1后面文本,str2为红色
	 * 
	 * @param text1
	 * @param text2
	 * @return
	 */
	public static Spanned setHtmlText(String text1, String text2) {
		String st = "暂无%s, 赶快 <font color='#e73820'>%s</font> 吧！";
		return Html.fromHtml(String.format(st, text1, text2));
	}

	/**
	 * splitter之前的字符串
	 * 
	 * @param oriStr
	 * @param splitter
	 * @return
	 */
	public static String getStrBeforeSplitter(String oriStr, String splitter) {
		String str = "";
		if (!isEmpty(oriStr)) {
			// Cuts at the last occurrence, e.g. "a.b.c" with "." gives "a.b"; with no match the
			// whole string is returned, and blank input gives "".
			int index = oriStr.lastIndexOf(splitter);
			str = index == -1 ? oriStr : oriStr.substring(0, index);
		}
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStringDate(Long date) {
		// Formats epoch milliseconds in the device's default time zone as minute-precision text
		// such as "2000-01-01 09:30".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 字符串是否一致
	 * 
	 * @param one
	 * @param two
	 * @return
	 */
	public static boolean sameStr(String one, String two) {
		// Two nulls are not treated as equal; the result is true only for two non-null strings
		// with identical content.
		if (one == null || two == null) {
			return false;
		} else {
			return one.equals(two);
		}
	}

	/**
	 * 字符串转double
	 * 
	 * @param str
	 * @return
	 */
	public static double toDouble(String str) {
		double d = 0;
		try {
			// A malformed number such as "abc" is swallowed and 0 is returned, so 0 cannot be told
			// apart from a parse failure.
			d = Double.valueOf(str);
		} catch (NumberFormatException e) {

		}
		return d;
	}

	/**
	 * 字符串转int默认-1
	 * 
	 * @param str
	 * @return
	 */
	public static int toInt(String str) {
		Integer d = -1;
		// Blank input and unparsable text such as "1.5" or "x" both give -1, so -1 doubles as the
		// "no value" marker.
		if (!isEmpty(str)) {
			try {
				d = Integer.valueOf(str);
			} catch (NumberFormatException e) {

			}
		}
		return d;
	}

}
