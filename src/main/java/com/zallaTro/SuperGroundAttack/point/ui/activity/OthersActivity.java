/*
 * Shows a list of third-party offer walls fetched from the server and opens the matching offer
 * when a row is tapped. onCreate lays out and scales the view and wires the back button.
 * requestOfferList then fetches the list on a worker thread and hands the outcome to a Handler on
 * the main thread. On success, updateList builds one OfferBase per recognized type into
 * offerBaseList. The row click listener indexes that list by position, and onDestroy closes each
 * offer in it.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;
import com.zallaTro.SuperGroundAttack.BaseActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.adapter.ListViewOfferItemAdapter;
import com.zallaTro.SuperGroundAttack.point.bean.json.OfferBrief;
import com.zallaTro.SuperGroundAttack.point.bean.result.OfferBriefListReqResult;
import com.zallaTro.SuperGroundAttack.point.offer.DuoMengOffer;
import com.zallaTro.SuperGroundAttack.point.offer.GuoMengOffer;
import com.zallaTro.SuperGroundAttack.point.offer.OfferBase;
import com.zallaTro.SuperGroundAttack.point.offer.OfferConfig;
import com.zallaTro.SuperGroundAttack.point.offer.WanPuOffer;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;
import com.zallaTro.SuperGroundAttack.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OthersActivity extends BaseActivity{
	@AbIocView(id = R.id.listViewOffer)
	private ListView listViewOffer;
	
	@AbIocView(id = R.id.ll_back)
	private LinearLayout ll_back;

	
	
	@AbIocView(id = R.id.rootView)
	private LinearLayout rootView;
	
	/**
	 * Holds the offer objects built by updateList. The row click listener reads it by row
	 * position, and onDestroy closes every entry.
	 */
	List<OfferBase> offerBaseList=new ArrayList<OfferBase>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_taskcenter_others);
		AbViewUtil.scaleContentView(rootView);
		initView();
		initOffer();
		requestOfferList();
	}
	
	private void initView()
	{
	
		ll_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AnimationUtil.finishActivityAnimation(OthersActivity.this);
			}
		});
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Releases each offer built by the last updateList call. The list is empty if the offer
		// request never succeeded, so nothing is closed.
		for(OfferBase bean:offerBaseList){
			bean.closeOffer();
		}
	}
	private void initOffer(){
	}
	private void requestOfferList() {

		// The Handler is created on the main thread from onCreate, so handleMessage runs there and
		// may update views. Code 1 carries the offer list, 0 an error string, and -1 an
		// AppException.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					List<OfferBrief> list=(List<OfferBrief>) msg.obj;
					updateList(list);
				}else if (msg.what == 0) {
					UIHelper.ToastMessage(OthersActivity.this, (String) msg.obj);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(OthersActivity.this);
				}
			}
		};
	new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext appContext = (AppContext) getApplication();
					OfferBriefListReqResult offerListReqResult=appContext.requestOfferList();

				// A null result and a result that is not OK both become code 0. A null result gets
				// a fixed network-error text; otherwise the server's error info is shown.
				if (offerListReqResult != null && offerListReqResult.OK()) {
						msg.what = 1;
						msg.obj = offerListReqResult.getList();
						
					} else {
						msg.what = 0;
						msg.obj = offerListReqResult == null ? "网络错误" : offerListReqResult.getErrorInfo();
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
	public void updateList(List<OfferBrief> list) {
		// Drops offers left from any earlier call, so a repeated update does not append to them.
		offerBaseList.clear();
		for (Iterator<OfferBrief> iter = list.iterator(); iter.hasNext();) {
			OfferBrief bean=iter.next();

			// Entries whose type OfferConfig does not support are removed from the list the
			// adapter will show.
			if(!OfferConfig.isSupport(bean.type)){
				iter.remove();
			}
			// Types 1, 2 and 3 each map to one offer class, which is created and initialized at
			// once. Any other type adds no offer.
			if(bean.type==1){
				OfferBase offer=new WanPuOffer(this);
				offer.initOffer();
				offerBaseList.add(offer);
			}else if(bean.type==2){
				OfferBase offer=new DuoMengOffer(this);
				offer.initOffer();
				offerBaseList.add(offer);
			}else if(bean.type==3){
				OfferBase offer=new GuoMengOffer(this);
				offer.initOffer();
				offerBaseList.add(offer);
			}
		}
		
		listViewOffer.setAdapter(new ListViewOfferItemAdapter(
				this, list, R.layout.listitem_offer));
		listViewOffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row position is used directly as the index into offerBaseList.
				offerBaseList.get(position).showOffer();
			}
		});

	}

}
