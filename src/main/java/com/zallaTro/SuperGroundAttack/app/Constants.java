/*
 * Shared integer constants: XLISTVIEW_TIME set to 10, and four bar indexes from 0 to 3 that are
 * all distinct.
 */
package com.zallaTro.SuperGroundAttack.app;

public class Constants {
	public static final int XLISTVIEW_TIME = 10;

	public static final int BAR_HOME_INDEX = 0;
	public static final int BAR_LETTER_INDEX = 1;
	public static final int BAR_SITE_INDEX = 2;
	public static final int BAR_USER_CENTER_INDEX = 3;

}
