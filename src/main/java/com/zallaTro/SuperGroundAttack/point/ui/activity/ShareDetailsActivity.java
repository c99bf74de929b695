/*
 * Shows one shareable item and lets the user post it through ShareSDK's one-key share dialog.
 * onCreate reads the ShareBrief passed under the "bean" extra, starts ShareSDK, requests the
 * item's details on a worker thread and loads its image if it has one. A second worker thread
 * writes a share picture into ShareSDK's cache folder and stores its path in the static
 * TEST_IMAGE, which showShare passes to the dialog. Each request method follows one pattern: a
 * Handler built on the main thread receives code 1 with the result bean, 0 with an error string,
 * or -1 with an AppException.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.ShareItemOnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.api.URLs;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareDetails;
import com.zallaTro.SuperGroundAttack.point.bean.result.GetPointReqResult;
import com.zallaTro.SuperGroundAttack.point.bean.result.ShareDetailsReqResult;
import com.zallaTro.SuperGroundAttack.point.utils.BitmapManager;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ShareDetailsActivity extends BaseActivity implements Handler.Callback{
	@AbIocView(id = R.id.ShareItemContent)
	private TextView shareItemContent;
	@AbIocView(id = R.id.ShareItemTitle)
	private TextView shareItemTitle;
	@AbIocView(id = R.id.ShareItemTime)
	private TextView shareItemTime;
	@AbIocView(id = R.id.ShareItemImage)
	private ImageView shareItemImage;
	
	@AbIocView(id = R.id.ImageViewShare)
	private ImageView imageViewShare;
	
	@AbIocView(id = R.id.ImageViewCancel)
	private ImageView imageViewCancel;
	
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;
	
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	private BitmapManager bmpManager;
	/**
	 * The item passed in by the caller. Its id keys the detail request and the share link, and its
	 * imageUrl decides whether a remote header image is loaded.
	 */
	private ShareBrief bean;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_share_details);
		AbViewUtil.scaleContentView(rootView);
		initView();
		// The extra must be present, because requestDetails dereferences bean right after this
		// line.
		bean=(ShareBrief) getIntent().getSerializableExtra("bean");
		
		
		/**
		 * 初始化 ShareSDK
		 * */
		ShareSDK.initSDK(this);
		
		// share_pic serves as BitmapManager's default picture and as the placeholder while the
		// remote image loads.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.share_pic));
		
		requestDetails(bean.id);
		// 在后台线程中准备分享图片
		new Thread() {
			public void run() {
				// These static fields are assigned from a worker thread and are shared by every
				// instance of this activity.
				TEST_IMAGE_URL = URLs.share_pic_url;
				initImagePath();
				// Once the picture is written, MSG_TOAST is posted with a 100 ms delay to this
				// activity as a Handler.Callback. Its handleMessage returns false and takes no
				// action.
				UIHandler.sendEmptyMessageDelayed(MSG_TOAST, 100, ShareDetailsActivity.this);
			};
		}.start();
		
		// Only a non-null, non-empty URL starts a load; otherwise the layout's own image stays.
		if(bean.imageUrl!=null&&bean.imageUrl.length()!=0){
			bmpManager.loadAdBitmap(bean.imageUrl, shareItemImage,
					BitmapFactory.decodeResource(this.getResources(),
							R.drawable.share_pic));
		}
		

	}

	
	private void requestDetails(int id) {

		// The Handler is built on the main thread, so updateView runs on the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ShareDetails dataBean = (ShareDetails) msg.obj;
					updateView(dataBean);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShareDetailsActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ShareDetailsActivity.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					ShareDetailsReqResult shareDetailsReqResult=appContext.requestShareDetails(id);

				if (shareDetailsReqResult != null && shareDetailsReqResult.OK()) {
						msg.what = 1;
						msg.obj = shareDetailsReqResult.getBean();
					} else {
						msg.what = 0;
						// A null result gets a fixed network-error text; a result that is not OK
						// shows the server's error info.
						msg.obj = shareDetailsReqResult == null ? "网络错误" : shareDetailsReqResult.getErrorInfo();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	
	private void initView()
	{
	
		ll_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(ShareDetailsActivity.this);
			}
		});
		imageViewShare.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		
		imageViewCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				AnimationUtil.finishActivityAnimation(ShareDetailsActivity.this);
			}
		});
	}
	/**
	 * Fills the title, creation time and body from the detail response. The parameter bean shadows
	 * the ShareBrief field of the same name.
	 */
	protected void updateView(ShareDetails bean) {
		shareItemTitle.setText(bean.title);
		shareItemTime.setText(bean.gmtCreate);
		shareItemContent.setText(bean.content);
	}
	
	
	/**
	 * These are the message codes for shareHandler, whose switch acts only on MSG_ACTION_CALLBACK.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	
	Handler shareHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_ACTION_CALLBACK: {
					// arg1 carries the outcome. For 1 (success) and 3 (cancel) the Platform is
					// read from obj for its name; 2 (failure) shows a generic text. Any other
					// value shows nothing.
					int errorCode=msg.arg1;
					// 1: 成功, 2: 失败, 3: 取消
					if(errorCode==1){
						Platform platform = (Platform) msg.obj;
						Toast.makeText(ShareDetailsActivity.this,platform.getName()+"分享成功",Toast.LENGTH_SHORT).show();
					}else if(errorCode==2){
						Toast.makeText(ShareDetailsActivity.this,"分享失败", Toast.LENGTH_SHORT).show();
					} else if(errorCode==3){
						Platform platform = (Platform) msg.obj;
						Toast.makeText(ShareDetailsActivity.this,platform.getName()+"分享 "+"取消", Toast.LENGTH_SHORT).show();
					} 
				}break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void showShare() {
		ShareItemOnekeyShare oks = new ShareItemOnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		//去掉平台
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(Renren.NAME);
		oks.addHiddenPlatform(Wechat.NAME);
		oks.setBean(bean);
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-portal.example/");
		// text是分享文本
		oks.setText(	"【示例APP】--精彩大学 改变由你！海量高端人气礼品，丰富创业实践机会，精彩大学生活等你来改变！http://www.share-portal.example/detail_"+String.valueOf(bean.id)+".html");
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		// url是分享的链接
		oks.setUrl("http://www.share-portal.example/");
		// comment是我对这条分享的评论
		oks.setComment("【示例APP】--精彩大学 改变由你！海量高端人气礼品，丰富创业实践机会，精彩大学生活等你来改变！");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-portal.example/");

		// Uses the dialog form of the share UI. TEST_IMAGE may still be null here if the cache
		// write failed or has not finished yet.
		oks.setDialogMode();
		//显示窗口
		oks.show(this);
	}
	
	/**
	 * Spends integral points for a cash account on a worker thread, then hands the PointBean to
	 * updateView(PointBean) on the main thread, using the same 1/0/-1 codes.
	 */
	private void requestCash(int userId,String token,String cashAccount,int integral) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					GetPointReqResult.PointBean bean=(GetPointReqResult.PointBean) msg.obj;
					updateView(bean);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShareDetailsActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ShareDetailsActivity.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					GetPointReqResult cashReqResult=appContext.requestConsumePoint(userId,token,cashAccount,integral);

				if (cashReqResult != null && cashReqResult.OK()) {
						msg.what = 1;
						msg.obj = cashReqResult.getBean();
					} else {
						msg.what = 0;
						msg.obj = cashReqResult == null ? "网络错误" : cashReqResult.getErrorInfo();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}
	protected void updateView(GetPointReqResult.PointBean bean) {
		
	}
	/**
	 * Local path of the share picture, set by initImagePath. It is null when writing the picture
	 * threw.
	 */
	public static String TEST_IMAGE;
	public static String TEST_IMAGE_URL;
	 /**
	  * Appended to ShareSDK's cache path, so the picture keeps one fixed location across launches.
	  */
	 private static final String FILE_NAME = "logo3.jpg";
	// 将分享用的图片写入ShareSDK缓存目录
	private void initImagePath() {
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			// An existing file is reused as it is. Only a missing file is created and filled with
			// the share_web drawable as a JPEG at quality 100.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.share_web);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// Any Throwable, errors included, clears the path, so showShare passes null as the
			// image path.
			TEST_IMAGE = null;
		}
		Log.i("TEST_IMAGE path ==>>>", String.valueOf(TEST_IMAGE) );
	}


	/**
	 * Receives the MSG_TOAST sent after image setup. Returning false marks the message as not
	 * handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
