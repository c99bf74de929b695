/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package com.zallaTro.SuperGroundAttack;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.zallaTro.SuperGroundAttack.permission.MIPUSH_RECEIVE";
	}
}
