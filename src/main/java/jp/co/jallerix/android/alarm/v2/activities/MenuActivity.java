/*
 * Top menu: it starts ads and initialises the chat SDK with the chatAppId and chatSid strings. In
 * debuggable builds it also prints the alarm state and marks gallery images 0 to 19 as opened.
 * Each screen button starts its activity and finishes the menu; sleep and gallery fade, while
 * setting and catalog have no animation. The chat button launches the SDK's own screen.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridevo.sdk.entry.BrideVoSDK;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

/**
 * Menu 画面
 */
public class MenuActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu);

		Common.adStart(this, R.id.adArea);

		BrideVoSDK.getInstance().Init(this, this.getString(R.string.chatAppId), this.getString(R.string.chatSid));

		if (Common.isDebuggable(this)) {
			TextView tv = (TextView) findViewById(R.id.debugText);

			Setting s = new Setting(this);
			String str = "";
			Calendar c = s.getSettingTime();
			// The checks run in order: power off first, then a null setting time, shown as already
			// notified. Only after that are the reward window, alarm time and snooze shown.
			if (!s.isPower()) {
				str = "アラームOFF";
			} else
			if (c == null) {
				str = "アラーム通知済み";
			} else {
				Setting st = new Setting(this);
				str += "ご褒美開始時刻：" + Common.getTimeString(st.getWakeupStart());
				str += "\nご褒美終了時刻：" + Common.getTimeString(st.getWakeupEnd());
				str += "\nアラーム時刻：" + Common.getTimeString(c);
				if (st.getSnoozeMinutes() == 0) {
					str += "\nスヌーズなし";
				} else {
					// A snooze of 5 prints as "スヌーズ：5分".
					str += "\nスヌーズ：" + st.getSnoozeMinutes() + "分";
				}
			}
			tv.setText(str);

			// Unlocks indices 0 to 19 so that GalleryActivity shows those images in debug builds.
			for (int i = 0; i < 20; i++) {
				s.setOpenedWakeup2(i);
			}
		}
	}

	/**
	 * おやすみボタン
	 * @param view
	 */
	public void onBtnSleep(View view) {
		Intent i = new Intent(this, SleepActivity.class); 							// 1：現在の画面
		startActivity(i); 															// 2：起動するActivity
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);	// 3：トランジションの指定
		finish();														// 4：Activityの終了
	}

	/**
	 * 設定ボタン
	 * @param view
	 */
	public void onBtnSetting(View view) {
		Intent i = new Intent(this, SettingActivity.class); 						// 1：現在の画面
		startActivity(i); 															// 2：起動するActivity
		overridePendingTransition(0, 0);	// 3：トランジションの指定
		finish();														// 4：Activityの終了
	}

	public void onBtnGallery(View view) {
		Intent i = new Intent(this, GalleryActivity.class); 						// 1：現在の画面
		startActivity(i); 															// 2：起動するActivity
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);	// 3：トランジションの指定
		finish();														// 4：Activityの終了
	}

	public void onBtnCatalog(View view) {
		Intent i = new Intent(this, CatalogActivity.class);
		startActivity(i);
		overridePendingTransition(0, 0);	// 3：トランジションの指定
		finish();														// 4：Activityの終了
	}

	public void onChat(View view) {
		BrideVoSDK.getInstance().startBrideVo();
	}
}
