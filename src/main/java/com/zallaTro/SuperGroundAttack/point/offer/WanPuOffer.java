/*
 * Offer wall of type 1; all of its behaviour comes from OfferBase with this name and type.
 */
package com.zallaTro.SuperGroundAttack.point.offer;

import android.app.Activity;

/**
 * 万普积分墙（类型 1）
 */
public class WanPuOffer extends OfferBase {

	public WanPuOffer(Activity activity) {
		super(activity, "万普积分墙", 1);
	}
}
