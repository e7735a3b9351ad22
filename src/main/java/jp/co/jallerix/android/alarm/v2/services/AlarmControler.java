/*
 * Handles the alarm broadcasts. On boot it re-registers alarms. On START, if the alarm is current,
 * it loads XMLData to pick a pattern and voice, posts a notification, loops the voice, optionally
 * vibrates, opens ControlActivity with the pattern, and schedules stopVoice after loopSec seconds.
 * STOP silences the alarm and cancels that timer. END does the same, clears the stored alarm,
 * turns power off unless loop mode is set, and re-registers.
 */
package jp.co.jallerix.android.alarm.v2.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.activities.AlarmActivity;
import jp.co.jallerix.android.alarm.v2.activities.ControlActivity;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class AlarmControler extends BroadcastReceiver {

	public static final String ACTION_ALARM_START = "ALARM_START";
	public static final String ACTION_ALARM_STOP = "ALARM_STOP";
	public static final String ACTION_ALARM_END = "ALARM_END";

	/**
	 * Static, so stopVoice in any instance reaches the player created on START, and STOP or END
	 * in any instance removes the timer that START posted.
	 */
	private static MediaPlayer mp = null;
	private static Handler handler = new Handler();
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			stopVoice();
		}
	};

	/**
	 * Static because the static stopVoice needs it for the vibrator; it is set at the start of
	 * every onReceive.
	 */
	private static Context appContext;
	private XMLData xmlData;

	/* BroadcastReceiverからの処理 */

	@Override
	public void onReceive(Context context, Intent intent) {

		appContext = context.getApplicationContext();

		AlarmLib al = new AlarmLib(appContext);
		Setting setting = new Setting(appContext);

		if ((intent.getAction() != null)
				&& (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))) {
			al.resetAlarm();
		} else {
			String act = intent.getAction();
			if (act.equals(ACTION_ALARM_START)) {

				// 現在のアラームか判定
				if (!al.isCurrentAlarm(null)) {
					// 現在のアラーム時間ではない場合、アラーム再登録して終了

					al.resetAlarm();

				} else {

					al.resetAlarm();

					xmlData = new XMLData(appContext, R.xml.alarm);

					final int pattern = xmlData.getIdxPattern();
					// A fresh XMLData has curType 0 and idxPose 0, so the user's voice type
					// indexes the voices of the first type-0 pose in the random pattern.
					final int voiceRes = xmlData.getVoiceRes(setting
							.getVoiceType());

					Common.toolbarMessage(
							appContext,
							AlarmActivity.class,
							appContext.getString(R.string.oneTimeMessage),
							appContext.getString(R.string.notifyDetail));

					mp = MediaPlayer.create(appContext, voiceRes);
					// Looping keeps the sound playing until stopVoice releases the player.
					mp.setLooping(true);
					mp.start();

					if (setting.isVibrator()) {
						Common.vibratorStart(appContext);
					}

					Intent i = new Intent(appContext, ControlActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(
							"ACTION",
							"ALARM_OPEN");
					i.putExtra(
							"IDX_PATTERN",
							pattern);
					appContext.startActivity(i);

					// loopSec is a string resource converted to milliseconds, so "60" schedules
					// stopVoice after 60000 ms.
					handler.postDelayed(runnable,
							Long.parseLong(appContext.getString(
									R.string.loopSec)) * 1000);
				}

			} else if (act.equals(ACTION_ALARM_STOP)) {

				// 音声と振動を停止
				stopVoice();
				handler.removeCallbacks(runnable);

			} else if (act.equals(ACTION_ALARM_END)) {

				// 音声と振動を停止
				stopVoice();
				handler.removeCallbacks(runnable);

				// アラーム情報をリセット
				setting.setSettingAlarm(null);
				setting.save(false);

				// ワンモードだった場合、全体の電源をOFFにする
				if (!setting.isLoop()) {
					setting.setPower(false);
					setting.save(false);
				}

				// アラーム再登録
				al.resetAlarm();
			}
		}
	}

	/* 音声と振動を停止 */

	private static void stopVoice() {

		// The null check lets stopVoice run twice, for example from the timer and then from STOP,
		// without touching a released player.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}

		Vibrator vibrator = (Vibrator) appContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
}
