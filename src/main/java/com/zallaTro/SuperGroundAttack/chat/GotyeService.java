/*
 * A started, unbound service that logs in to chat on a gotyeim.login intent carrying name and pwd.
 */
package com.zallaTro.SuperGroundAttack.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gotye.api.GotyeAPI;

/**
 * 即时通讯服务：action为gotyeim.login时用name、pwd登录亲加聊天；
 * 其他启动只让服务常驻，保持聊天会话。
 */
public class GotyeService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 被系统重启时intent为null
		if (intent != null && "gotyeim.login".equals(intent.getAction())) {
			GotyeAPI.getInstance().login(intent.getStringExtra("name"), intent.getStringExtra("pwd"));
		}
		// The system recreates a sticky service after killing it and passes the null intent
		// checked above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
