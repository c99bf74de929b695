package com.offerwall;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the offer-wall ad SDKs (WanPu, DuoMeng, GuoMeng): open shows the named wall in a
 * dialog; from then until close, the wall opened last gets the points the ad service reports
 * (earn).
 */
public class OfferWall {

	public interface PointsListener {
		void onPointsEarned(int points);
	}

	private static final List<OfferWall> opened = new ArrayList<OfferWall>();

	private final Activity activity;
	private final String name;
	private final PointsListener listener;
	private AlertDialog dialog;

	public OfferWall(Activity activity, String name, PointsListener listener) {
		this.activity = activity;
		this.name = name;
		this.listener = listener;
	}

	public void open() {
		dialog = new AlertDialog.Builder(activity).setTitle(name).setMessage("完成应用下载任务即可获得积分")
				.setNegativeButton("关闭", null).show();
		opened.remove(this);
		opened.add(this);
	}

	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
		opened.remove(this);
	}

	/** The ad service reports points earned in the wall opened last (none open: nothing). */
	public static void earn(int points) {
		if (!opened.isEmpty()) {
			opened.get(opened.size() - 1).listener.onPointsEarned(points);
		}
	}
}
