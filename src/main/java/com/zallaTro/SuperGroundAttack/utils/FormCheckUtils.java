/*
 * Whole-string regex checks: "-1", "1.5" and "" are not numbers, and "a@b" is not an email because
 * the domain needs a dot.
 */
package com.zallaTro.SuperGroundAttack.utils;

/**
 * 表单校验
 */
public class FormCheckUtils {

	/** 只含数字（至少一位） */
	public static boolean CheckNumber(String str) {
		return str.matches("[0-9]+");
	}

	/** 邮箱格式，如 name@host.com */
	public static boolean CheckEmail(String str) {
		return str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
