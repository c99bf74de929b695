/*
 * Accepts only offer types 1, 2 and 3, the values the three offer-wall subclasses pass to
 * OfferBase.
 */
package com.zallaTro.SuperGroundAttack.point.offer;

/**
 * 支持的积分墙类型：1 万普，2 多盟，3 果盟
 */
public class OfferConfig {

	public static boolean isSupport(int type) {
		return type == 1 || type == 2 || type == 3;
	}
}
