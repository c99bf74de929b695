package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's one-key share: show lists the stand-in's platforms less the hidden
 * ones in a dialog; picking one shares the content set here to it, and onComplete follows on the
 * main looper.
 */
public class InviteOnekeyShare {

	private static final List<String> PLATFORMS = Arrays.asList("SinaWeibo", "TencentWeibo", "QZone",
			QQ.NAME, Wechat.NAME, "WechatMoments", Renren.NAME);

	/** the content to share: title, titleUrl, text, imagePath, url, comment, site, siteUrl */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private Context context;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** The stand-in authorizes nothing, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The stand-in always shows its platforms in a dialog. */
	public void setDialogMode() {
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void show(Context context) {
		this.context = context;
		final List<String> names = new ArrayList<String>(PLATFORMS);
		names.removeAll(hiddenPlatforms);
		new AlertDialog.Builder(context).setTitle((String) params.get("title"))
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final Platform platform = new Platform(names.get(which));
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>(params));
							}
						});
					}
				}).show();
	}

	/** A share went out; res holds what was shared. Shows "分享成功". */
	protected void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	protected Context getContext() {
		return context;
	}
}
