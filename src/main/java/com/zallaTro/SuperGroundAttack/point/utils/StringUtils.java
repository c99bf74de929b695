/*
 * Blank-string test and points-to-amount conversion.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 积分换算成金额：convert(150, 100) = 1.5
	 */
	public static double convert(int point, int rate) {
		// Casting first avoids integer division, which would give 1 for 150 and 100; a rate of 0
		// gives Infinity, or NaN when point is also 0.
		return (double) point / rate;
	}
}
