/*
 * Base for the offer walls: each subclass fixes a display name and a numeric type, and initOffer
 * creates the OfferWall with this object as its points listener. showOffer and closeOffer must
 * only follow initOffer, because wall is null until then. Each reported earning is sent as an
 * add-point request on a new thread, and the outcome is toasted back on the activity's UI thread.
 */
package com.zallaTro.SuperGroundAttack.point.offer;

import android.app.Activity;

import com.offerwall.OfferWall;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.Constants;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;

/**
 * 积分墙：initOffer 准备，showOffer 打开，closeOffer 关闭；积分墙报告的积分记入用户积分
 */
public abstract class OfferBase implements OfferWall.PointsListener {

	private final Activity activity;
	private final String name;
	/**
	 * Sent as the relatedId of the add-point request; 1 to 3 are the values OfferConfig accepts.
	 */
	private final int type;
	private OfferWall wall;

	protected OfferBase(Activity activity, String name, int type) {
		this.activity = activity;
		this.name = name;
		this.type = type;
	}

	public void initOffer() {
		wall = new OfferWall(activity, name, this);
	}

	public void showOffer() {
		wall.open();
	}

	public void closeOffer() {
		wall.close();
	}

	@Override
	public void onPointsEarned(final int points) {
		new Thread() {
			public void run() {
				try {
					AppContext app = AppContext.getInstance();
					// Uses the logged-in user's id and an empty token, with the offer type as
					// relatedId and the earned points as the integral.
					final GetPointReqResult result = app.requestAddPoint(app.getUserId(), "",
							Constants.integral_action_offer, type, points);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// A null result shows a network error, an OK result the points gained
							// (e.g. 50 shows "获得50积分"), and anything else the server's error text.
							UIHelper.ToastMessage(activity, result == null ? "网络错误" : result.OK() ? "获得" + points + "积分" : result.getErrorInfo());
						}
					});
				} catch (final AppException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							e.makeToast(activity);
						}
					});
				}
			}
		}.start();
	}
}
