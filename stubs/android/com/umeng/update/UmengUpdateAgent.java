package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (an app store's update check). The store's latest version
 * is what setLatestVersion last set (none at first). update answers on the main looper, to the
 * listener set by then.
 */
public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;
	private static int latestVersionCode;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** The store publishes a version with this code (what the app store server would hold). */
	public static void setLatestVersion(int versionCode) {
		latestVersionCode = versionCode;
	}

	public static void update(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final int status = updateOnlyWifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) ? 2
				: latestVersionCode > current ? 0 : 1;
		final UpdateResponse response = new UpdateResponse();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
			}
		});
	}
}
