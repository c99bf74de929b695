package com.zallaTro.SuperGroundAttack.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallaTro.SuperGroundAttack.MainActivity;
import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.activity.user.LoginActivity;
import com.zallaTro.SuperGroundAttack.chat.base.BaseChatFragment;
import com.zallaTro.SuperGroundAttack.chat.ui.ContactsFragment;
import com.zallaTro.SuperGroundAttack.chat.ui.MessageFragment;
import com.zallaTro.SuperGroundAttack.chat.ui.SearchPage;
import com.zallaTro.SuperGroundAttack.chat.util.BeepManager;
import com.zallaTro.SuperGroundAttack.chat.util.ImageCache;
import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.DownloadListener;
import com.gotye.api.listener.GroupListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.NotifyListener;
import com.gotye.api.listener.PlayListener;
import com.gotye.api.listener.RoomListener;
import com.gotye.api.listener.UserListener;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LetterFragment extends BaseChatFragment implements View.OnClickListener,LoginListener, ChatListener,
DownloadListener, GroupListener, UserListener, RoomListener,PlayListener, NotifyListener {

private View letterView;
LinearLayout toAdd ;
private View messageLayout;

private View contactsLayout;

private TextView messageImage;

private TextView contactsImage;

private MessageFragment messageFragment;


private ContactsFragment contactsFragment;

private FragmentManager fragmentManager;

private TextView msgTip;
private GotyeAPI api;

private int currentPosition = 0;

private BeepManager beep;
private Vibrator vib;

MainActivity mainActivity;

public LetterFragment(){
}

public LetterFragment(MainActivity mainActivity){
	this.mainActivity = mainActivity;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	if (letterView == null) {
		letterView = inflater.inflate(com.zallaTro.SuperGroundAttack.R.layout.letter_fragment , container, false);
	}
	return letterView;
}

public void setMainActivity(MainActivity mainActivity){
	this.mainActivity = mainActivity;
}

private void initViews(){
	toAdd = (LinearLayout) letterView.findViewById(R.id.toAdd);
	

	messageLayout = letterView.findViewById(R.id.message_layout);
	contactsLayout = letterView.findViewById(R.id.contacts_layout);

	msgTip = (TextView) letterView.findViewById(R.id.new_msg_tip);

	messageImage = (TextView) letterView.findViewById(R.id.message_image);
	contactsImage = (TextView) letterView.findViewById(R.id.contacts_image);
	
	messageLayout.setOnClickListener(this);
	contactsLayout.setOnClickListener(this);
	
	toAdd.setOnClickListener(this);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	api = GotyeAPI.getInstance();
	api.addListener(this);
	beep = new BeepManager(getActivity());
	beep.updatePrefs();
	
	vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	initViews();
	fragmentManager = this.getChildFragmentManager();
	setTabSelection(0);
	
	clearNotify();
}


@SuppressLint("NewApi") private void setTabSelection(int index) {
	currentPosition = index;
	clearSelection();
	FragmentTransaction transaction = fragmentManager.beginTransaction();
	hideFragments(transaction);
	switch (index) {
	case 0:
		messageImage.setTextColor(Color.parseColor("#FF6100"));
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
			transaction.add(R.id.content, messageFragment);
		} else {
			transaction.show(messageFragment);
		}
		break;
	case 1:
		contactsImage.setTextColor(Color.parseColor("#FF6100"));
		if (contactsFragment == null) {
			contactsFragment = new ContactsFragment();
			transaction.add(R.id.content, contactsFragment);
		} else {
			transaction.show(contactsFragment);
		}
		break;
	default:
		break;
	}
	transaction.commit();
}

private void clearSelection() {
	messageImage.setTextColor(Color.parseColor("#757575"));
	contactsImage.setTextColor(Color.parseColor("#757575"));
}

@SuppressLint("NewApi") private void hideFragments(FragmentTransaction transaction) {
	if (messageFragment != null) {
		transaction.hide(messageFragment);
	}
	if (contactsFragment != null) {
		transaction.hide(contactsFragment);
	}
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.message_layout:
		setTabSelection(0);
		break;
	case R.id.contacts_layout:
		setTabSelection(1);
		break;
	case R.id.toAdd:
		Intent toSreach = new Intent(getActivity(), SearchPage.class);
		toSreach.putExtra("search_type", 0);
		startActivity(toSreach);
		break;
	default:
		break;
	}
}

private boolean returnNotify = false;
@Override
public void onResume() {
	super.onResume();
	returnNotify = false;
	GotyeAPI.getInstance().getUserDetail(GotyeAPI.getInstance().getLoginUser().getName(), true);
	mainRefresh();
}

@Override
public void onPause() {
	returnNotify = true;
	super.onPause();
}

@Override
public void onDestroy() {
	api.removeListener(this);
	super.onDestroy();
}

public void updateUnReadTip() {
	int unreadCount = api.getTotalUnreadMessageCount();
	int unreadNotifyCount = api.getUnreadNotifyCount();
	unreadCount += unreadNotifyCount;
	
	msgTip.setVisibility(View.VISIBLE);
	if (unreadCount > 0 && unreadCount < 100) {
		msgTip.setText(String.valueOf(unreadCount));
	} else if (unreadCount >= 100) {
		msgTip.setText("99");
	} else {
		msgTip.setVisibility(View.GONE);
	}
	
	if(mainActivity != null){
		mainActivity.updateUnReadTip();
	}
}

private void mainRefresh(){
	updateUnReadTip();
	messageFragment.refresh();
	if (contactsFragment != null) {
		contactsFragment.refresh();
	}
}

@Override
public void onLogin(int code, GotyeUser currentLoginUser) {
	Log.d("sss", "ssss");
}

@Override
public void onLogout(int code) {
	ImageCache.getInstance().clear();
	if(code == 600){
		Toast.makeText(getActivity(), "您的账号在另外一台设备上登录了！", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(getActivity().getBaseContext(), LoginActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}

private void clearNotify() {
	NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	nm.cancel(0);
}

//------------------chat listener begin-----------------------
@Override
public void onReceivePushMessage(GotyeMessage message) {
	if(returnNotify)
		return;
	
	messageFragment.refresh();
	
	if(message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread){
		updateUnReadTip();
		
		if(AppContext.isNewMsgNotify()){
			beep.playBeepSoundAndVibrate();
		}
		if(AppContext.newMsgNotifyShake()){
			vib.vibrate(500);
		}
		
		if(message.getReceiverType() == 2
				&& !AppContext.isNotReceiveGroupMsg() 
				&& AppContext.isGroupDontdisturb(((GotyeGroup)message.getReceiver()).getGroupID())){
		
		}
	}
}

@Override
public void onSendMessage(int code, GotyeMessage message) {
	if(returnNotify)
		return;
	
	messageFragment.refresh();
}
//------------------chat listener end-----------------------


//------------------notify listener begin-------------------
@Override
public void onReceiveNotify(GotyeNotify notify) {
	if(returnNotify)
		return;

	messageFragment.refresh();
	updateUnReadTip();
	
	if(!AppContext.isNotReceiveGroupMsg()){
		// 提示音和震动
		beep.playBeepSoundAndVibrate();
	}
}

//------------------notify listener end-------------------

//------------------friend listener begin-----------------------
@Override
public void onAddFriend(int code, GotyeUser user) {
	if(returnNotify)
		return;
	
	if (currentPosition == 1) {
		contactsFragment.refresh();
	}
}

@Override
public void onRemoveFriend(int code, GotyeUser user) {
	if(returnNotify)
		return;
	api.deleteSession(user, false);
	
	messageFragment.refresh();
	if (contactsFragment != null) {
		contactsFragment.refresh();
	}
}
//------------------friend listener end-------------------

@Override
public void onNotifyStateChanged() {
	mainRefresh();
}
}
