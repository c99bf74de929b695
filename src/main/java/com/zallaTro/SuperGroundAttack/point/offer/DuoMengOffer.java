/*
 * Offer wall of type 2; all of its behaviour comes from OfferBase with this name and type.
 */
package com.zallaTro.SuperGroundAttack.point.offer;

import android.app.Activity;

/**
 * 多盟积分墙（类型 2）
 */
public class DuoMengOffer extends OfferBase {

	public DuoMengOffer(Activity activity) {
		super(activity, "多盟积分墙", 2);
	}
}
