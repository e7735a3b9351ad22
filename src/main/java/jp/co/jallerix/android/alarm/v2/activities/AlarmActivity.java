/*
 * Runs the alarm screen: it reads a pattern index from the launching intent and sets it on the
 * alarm XML data, which then supplies the button corner, clock position and main image. One corner
 * button group shows a single button at a time: stop-alarm first, then either snooze-stop or
 * back-to-top, depending on the snooze minutes in Setting. Each stop re-registers the
 * AlarmControler broadcast at the current time with an end or stop action, and ending also resets
 * the alarm through AlarmLib. Back is ignored, so the screen's own exit is the top button; the
 * clock started in onCreate is stopped in onDestroy.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Clock;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;

/**
 * アラーム画面
 */
public class AlarmActivity extends BaseActivity {

	/**
	 * Started at the end of onCreate and stopped in onDestroy.
	 */
	private Clock clock;
	/**
	 * The corner group picked by getBtnPos; showButton looks up its three buttons inside this
	 * group only.
	 */
	private ViewGroup btnGroup;
	private ImageView imgMain;
	private XMLData xmlData;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm);

		// 画像インデックスの取得
		Bundle extras = getIntent().getExtras();
		// Stays 0 when the intent has no extras; Bundle.getInt also returns 0 when the key is
		// absent.
		int idxPattern = 0;
		if (extras != null) {
			idxPattern = extras.getInt("IDX_PATTERN");
		}

		xmlData = new XMLData(this, R.xml.alarm);
		xmlData.setIdxPattern(idxPattern);

		Common.adStart(this, R.id.adArea);

		// Values 0 to 3 select the top-left, top-right, bottom-left and bottom-right groups.
		switch (xmlData.getBtnPos()) {
		case 0:
			btnGroup = (ViewGroup) findViewById(R.id.btnStopAlarmTL);
			break;
		case 1:
			btnGroup = (ViewGroup) findViewById(R.id.btnStopAlarmTR);
			break;
		case 2:
			btnGroup = (ViewGroup) findViewById(R.id.btnStopAlarmBL);
			break;
		case 3:
			btnGroup = (ViewGroup) findViewById(R.id.btnStopAlarmBR);
			break;
		}
		// The first step always offers only the stop-alarm button.
		showButton(0);

		/**
		 * clock
		 */
		clock = new Clock(this, findViewById(R.id.clocks), xmlData.getClockPos());
		clock.start();

		/**
		 * main
		 */
		imgMain = (ImageView) findViewById(R.id.imgMain);
		imgMain.setImageResource(xmlData.getResourceIDbyPatternIdx(idxPattern));
	}

	/**
	 * Hides all three buttons, then shows one of them: 0 is stop-alarm, 1 is stop-snooze and 9 is
	 * back-to-top. Any other value leaves all three hidden.
	 */
	private void showButton(int type) {
		ImageView alarm = (ImageView) btnGroup.findViewById(R.id.btnStopAlarm);
		ImageView snooze = (ImageView) btnGroup.findViewById(R.id.btnStopSnooze);
		ImageView top = (ImageView) btnGroup.findViewById(R.id.btnGotoTop);

		alarm.setVisibility(View.INVISIBLE);
		snooze.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);

		switch (type) {
		case 0:
			alarm.setVisibility(View.VISIBLE);
			break;
		case 1:
			snooze.setVisibility(View.VISIBLE);
			break;
		case 9:
			top.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Called when the window gains or loses focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Common.toolbarRemove(this);
		}
	}

	@Override
	public void onBackPressed() {
		// disable
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clock.stop();
	}

	/**
	 * TOP へ戻るボタン
	 *
	 * @param view
	 */
	public void onGotoTop(View view) {
		// TOP 画面を表示する
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * アラームを止める
	 *
	 * @param view
	 */
	public void onStopAlarm(View view) {
		// A snooze length of 0 ends the alarm at once; any other value starts snooze and moves on
		// to the snooze-stop button.
		Setting setting = new Setting(this);

		if (setting.getSnoozeMinutes() == 0) {
			// スヌーズ機能なし
			// ぐっすり終了
			Common.unregistBroadcastReceiver(getApplicationContext(),
					AlarmControler.class);
			// The receiver is unregistered first and then registered again at the current time,
			// now carrying the end action.
			Common.registBroadcastReceiver(getApplicationContext(),
					AlarmControler.class, Calendar.getInstance(),
					AlarmControler.ACTION_ALARM_END);

			// アラーム再設定
			AlarmLib al = new AlarmLib(this);
			// After the alarm is reset, only the back-to-top button is left, because nothing more
			// remains to stop.
			al.resetAlarm();
			showButton(9);
		} else {
			// スヌーズ開始
			Common.unregistBroadcastReceiver(getApplicationContext(),
					AlarmControler.class);
			Common.registBroadcastReceiver(getApplicationContext(),
					AlarmControler.class, Calendar.getInstance(),
					AlarmControler.ACTION_ALARM_STOP);
			// Shows the snooze-stop button, so the next press goes to onStopSnooze, which ends the
			// alarm.
			showButton(1);
		}
	}

	/**
	 * スヌーズを止めるボタン
	 * スヌーズ機能では 1回しか使用できない
	 * @param view
	 */
	public void onStopSnooze(View view) {

		// ぐっすり終了
		Common.unregistBroadcastReceiver(getApplicationContext(),
				AlarmControler.class);
		// Uses the same unregister-then-register sequence with the end action as the no-snooze
		// path in onStopAlarm.
		Common.registBroadcastReceiver(getApplicationContext(),
				AlarmControler.class, Calendar.getInstance(),
				AlarmControler.ACTION_ALARM_END);
		// アラーム再設定
		AlarmLib al = new AlarmLib(this);
		al.resetAlarm();

		showButton(9);
	}
}
