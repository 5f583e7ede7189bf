package com.valbevik.utils;

/**
 * 枚举常量一览
 */
public enum TypeEnumUtil {

	/**
	 * 手机号码
	 */
	MOBILENUM,
	/**
	 * 不能为空
	 */
	NULLSTR,
	/**
	 * 可为空
	 */
	NONULLSTR,
	/**
	 * 邮箱
	 */
	EMAILSTR,

	/**
	 * 身份证
	 */
	PERSONCARD
}
