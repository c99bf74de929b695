/*
 * Offer wall of type 3; all of its behaviour comes from OfferBase with this name and type.
 */
package com.zallaTro.SuperGroundAttack.point.offer;

import android.app.Activity;

/**
 * 果盟积分墙（类型 3）
 */
public class GuoMengOffer extends OfferBase {

	public GuoMengOffer(Activity activity) {
		super(activity, "果盟积分墙", 3);
	}
}
