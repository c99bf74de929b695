/*
 * Runs when a share completes. After the parent's handling it records the shared item on the app,
 * then asks the server on a worker thread whether this user already shared it. If not, it awards
 * the item's points and toasts the amount.
 */
package cn.sharesdk.onekeyshare;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareCheckReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.Constants;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;

import java.util.HashMap;

/**
 * 转发赚积分：分享完成后，未转发过的条目加上它的积分，并记下刚转发的条目（列表显示“已转发”）
 */
public class ShareItemOnekeyShare extends InviteOnekeyShare {

	/**
	 * Must be set with setBean before a share completes, since onComplete reads its id and point.
	 */
	private ShareBrief bean;

	public void setBean(ShareBrief bean) {
		this.bean = bean;
	}

	@Override
	protected void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		super.onComplete(platform, action, res);
		final AppContext app = AppContext.getInstance();
		app.setShareId(bean.id);
		// The toast must run on the UI thread, so the worker posts it through a main-looper
		// handler.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					int userId = app.getUserId();
					ShareCheckReqResult check = app.requestCheckShared(userId, bean.id);
					// Points are requested only when the check succeeds and isShared is 0, so
					// sharing the same item again earns nothing.
					if (check != null && check.OK() && check.getBean().isShared == 0) {
						final GetPointReqResult result = app.requestAddPoint(userId, "",
								Constants.integral_action_share, bean.id, bean.point);
						if (result != null && result.OK()) {
							handler.post(new Runnable() {
								public void run() {
									UIHelper.ToastMessage(getContext(), "转发成功，获得" + result.getBean().change + "积分");
								}
							});
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
