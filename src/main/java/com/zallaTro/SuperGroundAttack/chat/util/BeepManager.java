/*
 * Plays the new-message beep and vibration according to the chat notification switches stored in
 * AppContext. updatePrefs must be called before playBeepSoundAndVibrate, because it reads the
 * switches and lazily creates the sound pool; until then neither the beep nor the vibration fires.
 */
package com.zallaTro.SuperGroundAttack.chat.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.AppContext;

/**
 * 新消息提示音和震动，按设置中的“新消息提醒”“震动”开关。
 */
public class BeepManager {
	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private SoundPool soundPool;
	private int beepId;
	private boolean playBeep;
	private boolean vibrate;

	public BeepManager(Activity activity) {
		this.activity = activity;
		// Routes this activity's hardware volume keys to the music stream, which is the same
		// stream the beep plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/** 重新读取设置，需要提示音时载入R.raw.beep */
	public void updatePrefs() {
		playBeep = AppContext.isNewMsgNotify();
		vibrate = AppContext.newMsgNotifyShake();
		// The pool is created only once; if the sound is turned off later the pool is kept, and
		// playBeep alone stops it from being played.
		if (playBeep && soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			beepId = soundPool.load(activity, R.raw.beep, 1);
		}
	}

	public void playBeepSoundAndVibrate() {
		if (playBeep && soundPool != null) {
			AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// 静音或震动模式下不响铃
			if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				// Plays at half volume on both channels, with priority 1, no loop (0) and normal
				// rate 1.
				soundPool.play(beepId, 0.5f, 0.5f, 1, 0, 1f);
			}
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 ms whatever the ringer mode is, unlike the beep.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
